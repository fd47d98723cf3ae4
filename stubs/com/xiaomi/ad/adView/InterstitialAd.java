package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.common.pojo.AdError;

/** Stand-in for the ad SDK's interstitial: a plain full-size panel over the activity, gone when touched. */
public class InterstitialAd {
	private Context mContext;
	private ViewGroup mParent;
	private TextView mView = null;

	public InterstitialAd(Context context, View parent) {
		mContext = context;
		mParent = (ViewGroup) parent;
	}

	/**
	 * This stub builds a gray text panel at once instead of loading an ad from the ad service.
	 */
	public void requestAd(String adId, AdListener listener) {
		if (!AdSdk.isInitialized()) {
			listener.onAdError(new AdError("AdSdk is not initialized"));
			return;
		}
		TextView view = new TextView(mContext);
		view.setText("AD " + adId);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mParent.removeView(v);
			}
		});
		listener.onViewCreated(view);
		mView = view;
		listener.onAdLoaded();
	}

	public boolean isReady() {
		return mView != null;
	}

	public void show() {
		if (isReady() && mView.getParent() == null) {
			mParent.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
}
