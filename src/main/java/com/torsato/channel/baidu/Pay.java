/*
 * Runs one payment through BDGameSDK. pay stores the SDK order id and the order, copies the role
 * data into RoleInfoUtil, builds a PayOrderInfo and calls BDGameSDK.pay. The pay response code
 * then selects paySuccess, payCancel or payFailed. Those three report to TorsaTo's pay listener,
 * if one is set, using the stored fields, so they always describe the most recent accepted order.
 * Exceptions while building or sending the order are only logged and never reach the listener.
 */
package com.torsato.channel.baidu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.torsato.TorsaTo;
import com.torsato.base.IPayBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;

public class Pay implements IPayBase {
	private static volatile Pay instance;
	public static String tag = Sdk.tagPrefix + "pay";

	private Pay() {

	}

	/**
	 * Set from the order's SDK order id on each pay call, and it may be empty.
	 */
	private String orderId;// 订单号
	private OrderInfo orderInfo;

	public static Pay getInstance() {
		if (instance == null) {
			synchronized (Pay.class) {
				if (instance == null) {
					instance = new Pay();
				}
			}
		}
		return instance;
	}

	@Override
	public String getChannelPayParams() {
		return null;
	}

	public String getOrderId() {
		// If the SDK order id is empty, the CP order id is used: an order with no SDK id and CP id
		// "A1" sends "A1" as the cooperator serial.
		return TextUtils.isEmpty(orderId) ? orderInfo.getCpOrderId() : orderId;
	}

	/**
	 * Copies the server, role and VIP fields onto the role that RoleInfoUtil holds and stores it
	 * back. If none is held, nothing is saved, and any exception, such as from a null roleInfo, is
	 * logged.
	 */
	private static void updateRoleInfo(RoleInfo roleInfo){
        try {
            RoleInfo role = RoleInfoUtil.getRoleInfo();
            if (role != null) {
                role.setServerId(roleInfo.getServerId());
                role.setServerName(roleInfo.getServerName());
                role.setRoleId(roleInfo.getRoleId());
                role.setRoleName(roleInfo.getRoleName());
                role.setRoleLevel(roleInfo.getRoleLevel());
                role.setVipLevel(roleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(role);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

	@Override
	public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
		Log.d(tag, "pay");
		// Rejected before orderId or orderInfo change, so the stored fields keep the previous
		// order.
		if (orderInfo == null) {
			payFailed("没有订单信息");
			return;
		}

        orderId = orderInfo.getSdkOrderId();
		this.orderInfo = orderInfo;

		try {
            updateRoleInfo(roleInfo);
		} catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
		}

		try {
			final PayOrderInfo payOrderInfo = new PayOrderInfo();
			payOrderInfo.setCooperatorOrderSerial(getOrderId());// 自定义订单号
			payOrderInfo.setProductName(orderInfo.getGoodsName());// 订单名称
			payOrderInfo.setTotalPriceCent((long) orderInfo.getAmount());// 支付金额，单位：分
			payOrderInfo.setRatio(1);// 游戏币兑换人民币的比例
			payOrderInfo.setExtInfo("");// 扩展信息
			payOrderInfo.setCpUid(TorsaTo.getInstance().getUserInfo().getUid());
			BDGameSDK.pay(activity, payOrderInfo, null, new IResponse<PayOrderInfo>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraInfo) {
					// Only 0, -30, -31 and -32 are mapped; any other code leaves the listener
					// uncalled.
					switch (resultCode) {
					case 0:
						paySuccess();
						break;
					case -30:
						payCancel();
						break;
					case -32:
					case -31:
						payFailed(resultCode + ":" + resultDesc);
						break;

					default:
						break;
					}
				}
			});
		} catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
		}
	}

	public void payCancel() {
		Log.d(tag, "payCancel");
		if (TorsaTo.getInstance().getPayListener() != null) {
			TorsaTo.getInstance().getPayListener().onCancel(orderInfo.getCpOrderId());
		}
	}

	/**
	 * Unlike payCancel and paySuccess, this works with no stored order and then passes a null CP
	 * order id.
	 */
	public void payFailed(String msg) {
		Log.e(tag, "payFailed msg:" + msg);
		if (TorsaTo.getInstance().getPayListener() != null) {
			TorsaTo.getInstance().getPayListener().onFailed(orderInfo == null ? null : orderInfo.getCpOrderId(), msg);
		}
	}

	public void paySuccess() {
		Log.d(tag, "paySuccess");
		if (TorsaTo.getInstance().getPayListener() != null) {
			// Passes the stored SDK order id, which may be empty, along with the CP order id and
			// the order's extra parameters.
			TorsaTo.getInstance().getPayListener().onSuccess(orderId, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
		}
	}

}
