/*
 * Forwards Unity calls to the TorsaTo SDK singleton, passing the Activity that was current in
 * Unity when this object was created. Login, role reports, logout, exit and payment are posted to
 * that Activity's UI thread and return at once. The channel queries run on the caller's thread and
 * return the SDK's values. Role and order data arrive as JSON strings, and the two private parsers
 * turn them into SDK beans just before each SDK call.
 */
package com.obterex.gog.cn;

import android.app.Activity;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges calls from Unity to TorsaTo. Calls that need the UI thread are posted to it.
 */
public class LYHeroFacade {

    private static String LOG_TAG = "torsato.LYHeroFacade";

    /**
     * Captured once at construction, so an instance must be created while a Unity activity is
     * current, and it keeps using that activity afterwards.
     */
    private Activity mActivity = UnityPlayer.currentActivity;

    /**
     * 登录
     */
    public void login() {
        // Posted to the UI thread; the method returns before the SDK login runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TorsaTo.getInstance().login(mActivity);
            }
        });
    }

    /**
     * 进入游戏 角色信息上传
     * @param roleInfoStr 角色信息
     */
    public void enterGame(final String roleInfoStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "enterGame --> " + roleInfoStr);
                // The JSON is parsed inside the posted task, on the UI thread.
                TorsaTo.getInstance().enterGame(mActivity, parseRoleInfo(roleInfoStr));
            }
        });
    }

    /**
     * 创建新角色 角色信息上传
     * @param roleInfoStr 角色信息
     */
    public void createNewRole(final String roleInfoStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "createNewRole --> " + roleInfoStr);
                TorsaTo.getInstance().createNewRole(mActivity, parseRoleInfo(roleInfoStr));
            }
        });
    }

    /**
     * 角色等级提升 角色信息上传
     * @param roleInfoStr 角色信息
     */
    public void roleLevelUp(final String roleInfoStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "roleLevelUp --> " + roleInfoStr);
                TorsaTo.getInstance().roleLevelUp(mActivity, parseRoleInfo(roleInfoStr));
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TorsaTo.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * 退出游戏
     */
    public void exit() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TorsaTo.getInstance().exit(mActivity);
            }
        });
    }
    
    /**
     *  是否使用渠道的退出界面
     */
    public boolean isChannelHasExitDialog() {
         // Runs on the calling thread, unlike the posted methods.
         return TorsaTo.getInstance().isChannelHasExitDialog();
    }

    /**
     * 获取渠道名称
     * @return sdk当前渠道
     */
    public String getChannelName() {
        return TorsaTo.getInstance().getChannelName();
    }

    /**
     * 获取渠道id
     * @return sdk当前渠道id
     */
    public int getChannelId() {
        return TorsaTo.getInstance().getChannelId();
    }

    /**
     * 支付
     * @param orderInfoStr 订单信息
     * @param roleInfoStr 角色信息
     */
    public void pay(final String orderInfoStr, final String roleInfoStr) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the order and role strings are parsed on the UI thread just before the SDK
                // pay call.
                TorsaTo.getInstance().pay(mActivity, parseOrderInfo(orderInfoStr), parseRoleInfo(roleInfoStr));
            }
        });
    }

    /**
     * Maps the game's JSON keys onto RoleInfo, for example userId to role id, kingdomId to server
     * id and allianceId to party id. A missing key or malformed JSON stops parsing at that field
     * and prints the stack trace. The bean is then returned with only the fields set before it.
     */
    private RoleInfo parseRoleInfo(String roleInfoStr) {
        RoleInfo roleInfo = new RoleInfo();
        try {
            JSONObject json = new JSONObject(roleInfoStr);
            roleInfo.setRoleId(json.getString("userId"));
            roleInfo.setRoleName(json.getString("userName"));
            roleInfo.setServerId(json.getString("kingdomId"));
            roleInfo.setServerName(json.getString("kingdomName"));
            roleInfo.setRoleLevel(json.getString("userLevel"));
            roleInfo.setVipLevel(json.getString("vipLevel"));
            roleInfo.setPartyName(json.getString("allianceName"));
            roleInfo.setRoleCreateTime(json.getString("userCreateTime"));
            roleInfo.setPartyId(json.getString("allianceId"));
            roleInfo.setRolePower(json.getString("userPower"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleInfo;
    }

    /**
     * Maps orderId, productId and extraParam onto the order bean. As in parseRoleInfo, the first
     * missing key ends parsing and a partly filled bean is returned.
     */
    private OrderInfo parseOrderInfo(String orderInfoStr) {
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject json = new JSONObject(orderInfoStr);
            orderInfo.setCpOrderId(json.getString("orderId"));
            orderInfo.setGoodsId(json.getString("productId"));
            orderInfo.setExtraParams(json.getString("extraParam"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfo;
    }
}
