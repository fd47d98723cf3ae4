package com.xiaomi.ad.common.pojo;

/** Stand-in for the ad SDK's event; here type 0 is "the ad is shown", 1 "it could not be". */
public class AdEvent {
	public int mType;

	public AdEvent(int type) {
		mType = type;
	}
}
