package com.xiaomi.account.openauth;

/** Stand-in for the OAuth SDK's result: its text is the key/value pairs it carries. */
public class XiaomiOAuthResults {
	private String mCode;

	public XiaomiOAuthResults(String code) {
		mCode = code;
	}

	@Override
	public String toString() {
		return "code=" + mCode;
	}
}
