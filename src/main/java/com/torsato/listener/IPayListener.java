/*
 * Tells the game how a payment ended, always with the goods id; success adds the order id and
 * extra text.
 */
package com.torsato.listener;

public interface IPayListener {

	void onSuccess(String orderId, String goodsId, String extra);

	void onFailed(String goodsId, String msg);

	void onCancel(String goodsId);
}
