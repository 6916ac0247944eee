// Stand-in for the ad SDK's interstitial (the ad service is not had here): loading makes it
// ready at once, and showing it opens a plain full-screen dialog.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {
	private final String placeId;
	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Context context, String placeId) {
		this.placeId = placeId;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		ready = true;
		listener.onAdReady();
	}

	public boolean isAdReady() {
		return ready;
	}

	public void showAd(Activity activity) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View view = new View(activity);
		view.setBackgroundColor(Color.rgb(0x20, 0x60, 0xc0));
		view.setContentDescription(placeId);
		dialog.setContentView(view);
		dialog.setOnDismissListener(d -> listener.onAdDismissed());
		ready = false;
		dialog.show();
		listener.onAdPresent();
	}
}
