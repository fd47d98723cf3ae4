package com.xiaomi.account.openauth;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for Xiaomi's OAuth SDK (sign-in is not rebuilt here): the account of this device
 * always grants the asked scopes, and the future answers a fresh authorisation code.
 */
public class XiaomiOAuthorize {
	private long mAppId;

	public XiaomiOAuthorize setAppId(long appId) {
		mAppId = appId;
		return this;
	}

	public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
		return this;
	}

	public XiaomiOAuthorize setScope(int[] scopes) {
		return this;
	}

	public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
		final String code = "C" + mAppId + UUID.randomUUID().toString().replace("-", "");
		return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
			public XiaomiOAuthResults getResult() {
				return new XiaomiOAuthResults(code);
			}
		};
	}
}
