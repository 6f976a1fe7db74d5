/*
 * Carries one purchase from TorsaTo.pay to the channel's pay part. The game fills only the cp
 * order id, the goods id and the extra parameters. GameTest shows the cp order id reaching the
 * channel SDK as its cooperatorOrderSerial, and an order whose goods id was never set still being
 * handed over.
 */
package com.torsato.bean;

/**
 * One purchase. The game sets the cp order id, the goods id and its extra parameters; the SDK
 * order id, goods name and amount are left for the channel to fill in.
 */
public class OrderInfo {
	private String sdkOrderId;
	private String cpOrderId;
	private String goodsId;
	private String goodsName;
	private double amount;
	private String extraParams;

	public String getSdkOrderId() {
		return sdkOrderId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * In cents.
	 */
	public double getAmount() {
		return amount;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}
}
