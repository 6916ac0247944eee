/*
 * Concrete activity that places a banner and a full-screen interstitial from the mobads SDK over
 * the Qt surface, using ids supplied by native adBabyIdRequest. onCreate adds a full-size vertical
 * layout to the decor view, aligned top or bottom by adGravity. fetchAd fills that layout with a
 * fresh banner, replacing any earlier one. The banner listener reports the banner's height to
 * native through adHeightChanged once the banner is laid out. The interstitial is built once,
 * loaded by fetchFd and shown by showFd; its present and dismiss callbacks toggle the inherited
 * fdShow flag, which routes the back key to closeFd.
 */
package org.telvolin.store;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import org.json.JSONObject;

public class KmasBabyActivity extends KmasAppActivity {

	/**
	 * Stays null when the decor root is not a ViewGroup; banners are then created but never
	 * attached.
	 */
	private LinearLayout adLayout = null;
	private AdView adView = null;
	private InterstitialAd interAd = null;
	private ViewGroup viewGroup = null;

	public KmasBabyActivity() {
		adTag = "kmasBaby";
		Log.i(adTag, "start...");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = getWindow().getDecorView().getRootView();
		if (rootView instanceof ViewGroup) {
			viewGroup = (ViewGroup) rootView;
			adLayout = new LinearLayout(this);
			adLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			adLayout.setOrientation(LinearLayout.VERTICAL);
			// Native adGravity 0 pins the banner to the top; any other value pins it to the
			// bottom.
			if (adGravity() == 0) {
				adLayout.setGravity(Gravity.TOP);
			}
			else {
				adLayout.setGravity(Gravity.BOTTOM);
			}
			viewGroup.addView(adLayout);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		if (rotation != m_currentRotation) {
			Log.i(adTag, "onConfigurationChanged...rotation");
			// The banner is rebuilt for the new orientation. Because m_currentRotation is updated
			// before super runs, the base class sees no change and does not log the rotation a
			// second time.
			fetchAd();
			m_currentRotation = rotation;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	public void onPause() {
		if (adView != null) {
		}
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		if (adView != null) {
		}
	}

	public void onDestroy() {
		if (adView != null) {
			// Releases the banner's SDK resources before the activity goes away.
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void fetchAd() {
		// Removing first keeps at most one banner in the layout and resets the reported height to
		// 0, even when no id is available below.
		removeAd();
		String adUnitId = adBabyIdRequest(0);
		if (adUnitId.isEmpty()) {
			return;
		}
		Log.i(adTag, "fetchAd...");
		// The idStyle 0 result serves as both the app sid and the secret; idStyle 1 supplies the
		// banner place id.
		AdView.setAppSid(this, adUnitId);
		AdView.setAppSec(this, adUnitId);
		String adPlaceId = adBabyIdRequest(1);
		adView = new AdView(this, adPlaceId);
		adView.setListener(adListener);
		if (adLayout != null) {
			adLayout.addView(adView);
		}
	}
	
	@Override
	public void removeAd() {
		if (adLayout != null) {
			adLayout.removeView(adView);
		}
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		// The reserved height is reported as 0 until a new banner shows and reports its real
		// height.
		adHeightChanged(0);
	}

	@Override
	public void fetchFd() {
		String adUnitId = adBabyIdRequest(0);
		if (adUnitId.isEmpty()) {
			return;
		}
		Log.i(adTag, "fetchFd...");
		// Built once and reused, so repeated calls only reload the same interstitial with the
		// idStyle 2 place id.
		if (interAd == null) {
			String adPlaceId = adBabyIdRequest(2);
			interAd = new InterstitialAd(this, adPlaceId);
			interAd.setListener(interAdListener);
		}
		interAd.loadAd();
	}
	
	@Override
	public void showFd() {
		Log.i(adTag, "showFd...");
		if (interAd != null) {
			if (interAd.isAdReady()) {
				interAd.showAd(this);
			}
			else {
				// The ad is not ready yet, so a load is started for a later showFd to display;
				// this call shows nothing.
				interAd.loadAd();
			}
		}
		else {
			Log.i(adTag, "showFd...null");
		}
	}

	@Override
	public void closeFd() {
		Log.i(adTag, "closeFd...");	
		// Only clears the flag; the interstitial itself is not dismissed here, so a later back
		// press goes to the Qt dispatcher.
		fdShow = false;
	}
	
	@Override
	public void cancelFd() {
		Log.i(adTag, "cancelFd...");	
	}

	@Override
	public void changeFd() {
		Log.i(adTag, "changeFd...");
	}
	
	@Override
	public void removeFd() {
		Log.i(adTag, "removeFd...");
	}

	private AdViewListener adListener = new AdViewListener() {
		@Override
		public void onAdSwitch() {
			Log.i(KmasAppActivity.adTag, "onAdSwitch");
		}

		@Override
		public void onAdShow(JSONObject info) {
			Log.i(KmasAppActivity.adTag, "onAdShow " + info.toString());
			adLayout.bringToFront();
			adView.bringToFront();
			// If the height is already known it is reported at once; the layout listener below
			// reports it again after the next layout pass.
			if (adView.getHeight() > 0) {
				adHeightChanged(adView.getHeight());
			}
			adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					Log.i(KmasAppActivity.adTag, "onGlobalLayout..." + adView.getHeight());
					if (adView.getHeight() > 0) {
						adHeightChanged(adView.getHeight());
						// Unregistering after the first positive height stops repeated reports on
						// later layout passes.
						adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
		}

		@Override
		public void onAdReady(AdView adView) {
			Log.i(KmasAppActivity.adTag, "onAdReady " + adView);
		}

		@Override
		public void onAdFailed(String reason) {
			Log.i(KmasAppActivity.adTag, "onAdFailed " + reason);
		}

		@Override
		public void onAdClick(JSONObject info) {
			Log.i(KmasAppActivity.adTag, "onAdClick " + info.toString());
		}

		public void onVideoStart() {
			Log.i(KmasAppActivity.adTag, "onVideoStart");
		}

		public void onVideoFinish() {
			Log.i(KmasAppActivity.adTag, "onVideoFinish");
		}
	};

	private InterstitialAdListener interAdListener = new InterstitialAdListener() {
		@Override
		public void onAdReady() {
			Log.i(KmasAppActivity.adTag, "onAdReady..Fd");
		}

		@Override
		public void onAdPresent() {
			Log.i(KmasAppActivity.adTag, "onAdPresent..Fd");
			// While this is true, the base dispatchKeyEvent sends back presses to closeFd.
			fdShow = true;
		}
			
		@Override
		public void onAdFailed(String reason) {
			Log.i(KmasAppActivity.adTag, "onAdFailed..Fd");
		}

		@Override
		public void onAdClick(InterstitialAd ad) {
			Log.i(KmasAppActivity.adTag, "onAdClick..Fd");		
		}

		@Override
		public void onAdDismissed() {
			// Ad dismissed, load next
			Log.i(KmasAppActivity.adTag, "onAdDismissed..Fd");
			if (interAd != null) {
				// Preloads the next interstitial so that a following showFd finds it ready.
				interAd.loadAd();
			}
			fdShow = false;
		}
	};
}
