/*
 * The channel's pay part; TorsaTo.pay passes order and role straight to pay.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

public interface IPayBase {

	String getChannelPayParams();

	void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);
}
