package com.xiaomi.ad.adView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.SplashAdListener;

/** Stand-in for the ad SDK's splash: no ad is served, so it shows the default image for three seconds. */
public class SplashAd {
	private Context mContext;
	private ViewGroup mContainer;
	private int mDefaultImage;
	private SplashAdListener mListener;

	public SplashAd(Context context, ViewGroup container, int defaultImage, SplashAdListener listener) {
		mContext = context;
		mContainer = container;
		mDefaultImage = defaultImage;
		mListener = listener;
	}

	/**
	 * This stub shows only the default image and dismisses after a fixed 3000 ms, where the SDK
	 * presents a served splash ad.
	 */
	public void requestAd(String adId) {
		if (!AdSdk.isInitialized()) {
			mListener.onAdFailed("AdSdk is not initialized");
			return;
		}
		ImageView image = new ImageView(mContext);
		image.setImageResource(mDefaultImage);
		mContainer.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mListener.onAdPresent();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				mListener.onAdDismissed();
			}
		}, 3000);
	}
}
