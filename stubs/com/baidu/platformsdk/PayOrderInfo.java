package com.baidu.platformsdk;

/**
 * Stand-in for the Baidu platform SDK's order; it only keeps what it is given.
 */
public class PayOrderInfo {
	public String cooperatorOrderSerial;
	public String productName;
	public long totalPriceCent;
	public int ratio;
	public String extInfo;
	public String cpUid;

	public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
		this.cooperatorOrderSerial = cooperatorOrderSerial;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setTotalPriceCent(long totalPriceCent) {
		this.totalPriceCent = totalPriceCent;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public void setCpUid(String cpUid) {
		this.cpUid = cpUid;
	}
}
