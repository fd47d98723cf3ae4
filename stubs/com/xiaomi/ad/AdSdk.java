package com.xiaomi.ad;

import android.content.Context;

/** Stand-in for Xiaomi's ad SDK (no ad service is reached here): it keeps the app id the ads are asked for. */
public class AdSdk {
	private static String s_appId = null;

	public static void initialize(Context context, String appId) {
		s_appId = appId;
	}

	public static boolean isInitialized() {
		return s_appId != null;
	}
}
