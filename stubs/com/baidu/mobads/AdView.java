// Stand-in for the ad SDK's banner (the ad service is not had here): a plain coloured bar of
// banner height that, once attached to a window, tells its listener it is ready and shown.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class AdView extends View {
	private static String appSid = "";
	private final String placeId;
	private AdViewListener listener;
	private boolean destroyed;

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
	}

	public AdView(Context context, String placeId) {
		super(context);
		this.placeId = placeId;
		setBackgroundColor(Color.rgb(0xf0, 0xa0, 0x20));
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		destroyed = true;
		setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(0, widthSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(() -> {
			if (destroyed || listener == null) {
				return;
			}
			listener.onAdReady(this);
			try {
				listener.onAdShow(new JSONObject().put("appSid", appSid).put("placeId", placeId));
			} catch (JSONException e) {
				listener.onAdFailed(e.toString());
			}
		});
	}
}
