package com.xiaomi.ad.common.pojo;

/** Stand-in for the ad SDK's error. */
public class AdError {
	private String mMessage;

	public AdError(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return "AdError: " + mMessage;
	}
}
