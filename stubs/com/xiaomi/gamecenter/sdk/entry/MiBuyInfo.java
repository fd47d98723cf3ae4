package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game-center SDK's purchase order. */
public class MiBuyInfo {
	private String mProductCode;
	private int mCount;
	private String mCpOrderId;
	private String mCpUserInfo;

	public void setProductCode(String productCode) {
		mProductCode = productCode;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		mCpUserInfo = cpUserInfo;
	}
}
