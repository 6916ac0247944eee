// Stand-in for the ad SDK's interstitial listener (the ad service is not had here).
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();
	void onAdPresent();
	void onAdFailed(String reason);
	void onAdClick(InterstitialAd ad);
	void onAdDismissed();
}
