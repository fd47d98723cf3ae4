package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for Xiaomi's game-center SDK (sign-in and billing are not rebuilt here):
 * login signs in one account of this device for the app, pay never takes money and answers unpaid.
 */
public class MiCommplatform {
	private static final String TAG = "MiCommplatform";
	private static MiAppInfo s_appInfo = null;
	private static MiCommplatform s_instance = new MiCommplatform();

	public static void Init(Context context, MiAppInfo appInfo) {
		s_appInfo = appInfo;
	}

	public static MiCommplatform getInstance() {
		return s_instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (s_appInfo == null) {
			Log.e(TAG, "miLogin before Init");
			listener.finishLoginProcess(-102, null);
			return;
		}
		long uid = Math.abs((long) (s_appInfo.getAppId() + s_appInfo.getAppKey()).hashCode());
		listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		Log.d(TAG, "miUniPay " + buyInfo.getProductCode() + ": no billing here, unpaid");
		listener.finishPayProcess(-18003);
	}
}
