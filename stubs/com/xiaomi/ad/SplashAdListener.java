package com.xiaomi.ad;

/** Stand-in for the ad SDK's splash listener. */
public interface SplashAdListener {
	void onAdPresent();

	void onAdClick();

	void onAdDismissed();

	void onAdFailed(String s);
}
