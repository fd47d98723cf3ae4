package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.common.pojo.AdEvent;

/** Stand-in for the ad SDK's banner: a plain strip in place of the ad. */
public class BannerAd {
	private Context mContext;
	private ViewGroup mContainer;
	private BannerListener mListener;
	private TextView mView = null;

	public interface BannerListener {
		void onAdEvent(AdEvent event);
	}

	public BannerAd(Context context, ViewGroup container, BannerListener listener) {
		mContext = context;
		mContainer = container;
		mListener = listener;
	}

	/**
	 * This stub adds a yellow text strip reading "AD " and the id in place of an ad served by the
	 * SDK.
	 */
	public void show(String adId) {
		if (!AdSdk.isInitialized()) {
			mListener.onAdEvent(new AdEvent(1));
			return;
		}
		mView = new TextView(mContext);
		mView.setText("AD " + adId);
		mView.setTextColor(Color.BLACK);
		mView.setBackgroundColor(Color.YELLOW);
		mContainer.addView(mView);
		mListener.onAdEvent(new AdEvent(0));
	}

	public void recycle() {
		mContainer.removeView(mView);
		mView = null;
	}
}
