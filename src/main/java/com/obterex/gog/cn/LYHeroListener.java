/*
 * Connects the TorsaTo SDK's callbacks to Unity. The constructor takes the current Unity activity
 * and registers one listener per event family on the SDK singleton. Each callback logs the event,
 * then calls sendMessage with a method name from UnityCallbackFunc. Login and account-switch
 * successes send a user JSON built by translateUserInfo, and pay success sends an order JSON from
 * translatePayResultInfo. Every other forwarded outcome sends an empty string, and init results
 * are only logged.
 */
package com.obterex.gog.cn;

import android.app.Activity;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.ISwitchAccountListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Registers TorsaTo callbacks and forwards each outcome to the Unity GameObject "HeroWrapper" as a
 * message named after the event.
 */
public class LYHeroListener {
    private static String LOG_TAG = "torsato.LYHeroListener";

    private Activity mActivity;

    /**
     * Reads UnityPlayer.currentActivity, so construct this only once the Unity activity exists.
     * Each construction registers a new set of listeners on the shared TorsaTo instance.
     */
    public LYHeroListener() {
        mActivity = UnityPlayer.currentActivity;
        initListen();
    }

    private void initListen() {
        // The setters are chained on the singleton, and this whole sequence runs again on every
        // construction.
        TorsaTo.getInstance()
        .setInitListener(new IInitListener() {
            // Init success and failure only reach the log, so nothing here sends OnInitSuccess or
            // OnInitFailed to Unity.
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "init onSuccess");
            }

            @Override
            public void onFailed(String msg) {
                Log.d(LOG_TAG, "init onFailed: " + msg);
            }
        })
        // 登陆监听器
        .setLoginListener(new ILoginListener() {
            // 登陆取消
            @Override
            public void onCancel() {
                Log.d(LOG_TAG, "login onCancel");
                sendMessage(UnityCallbackFunc.ON_LOGIN_CANCEL, null);
            }

            // 登陆失败
            @Override
            public void onFailed(String msg) {
                Log.d(LOG_TAG, "login onFailed: " + msg);
                // The SDK's failure msg is written only to the log; Unity receives an empty
                // payload and cannot see the reason.
                sendMessage(UnityCallbackFunc.ON_LOGIN_FAILED, null);
            }

            // 登陆成功
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(LOG_TAG, "login onSuccess");
                // The payload looks like {"hero_uid":…,"hero_name":…,"token":…}, with values taken
                // from the UserInfo getters.
                sendMessage(UnityCallbackFunc.ON_LOGIN_SUCCESS, translateUserInfo(userInfo));
            }
        })
        // 切换账号监听器
        .setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onCancel() {
                Log.d(LOG_TAG, "switch account onCancel");
                sendMessage(UnityCallbackFunc.ON_SWITCH_ACCOUNT_CANCEL, null);
            }

            @Override
            public void onFailed(String msg) {
                // Unlike login failure, the msg text is not logged here, so this path records no
                // failure reason at all.
                Log.d(LOG_TAG, "switch account onFailed");
                sendMessage(UnityCallbackFunc.ON_SWITCH_ACCOUNT_FAILED, null);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(LOG_TAG, "switch account onSuccess");
                sendMessage(UnityCallbackFunc.ON_SWITCH_ACCOUNT_SUCCESS, translateUserInfo(userInfo));
            }
        })
        // 登出监听器
        .setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "logout onSuccess");
                sendMessage(UnityCallbackFunc.ON_LOGOUT_SUCCESS, null);
            }

            @Override
            public void onFailed(String msg) {
                Log.d(LOG_TAG, "logout onFailed");
                sendMessage(UnityCallbackFunc.ON_LOGOUT_FAILED, null);
            }
        })
        // 支付监听器
        .setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String orderId, String goodsId, String extra) {
                Log.d(LOG_TAG, "pay onSuccess: " + goodsId);
                // The extra argument is dropped. For example, orderId "A1" and goodsId "G9" arrive
                // in Unity as {"orderId":"A1","productId":"G9"}.
                sendMessage(UnityCallbackFunc.ON_PAY_SUCCESS, translatePayResultInfo(orderId, goodsId));
            }

            @Override
            public void onFailed(String goodsId, String msg) {
                Log.d(LOG_TAG, "pay onFailed: " + goodsId);
                // goodsId and msg stay in the log only, and Unity gets an empty payload for both
                // failure and cancel.
                sendMessage(UnityCallbackFunc.ON_PAY_FAILED, null);
            }

            @Override
            public void onCancel(String goodsId) {
                Log.d(LOG_TAG, "pay onCancel");
                sendMessage(UnityCallbackFunc.ON_PAY_CANCEL, null);
            }
        })
        // 退出游戏监听接口
        .setExitListener(new IExitListener() {
            // 退出确定
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "exit onSuccess");
                sendMessage(UnityCallbackFunc.ON_EXIT_SUCCESS, null);
            }

            @Override
            public void onFailed(String msg) {
                Log.d(LOG_TAG, "exit onFailed");
                sendMessage(UnityCallbackFunc.ON_EXIT_FAILED, null);
            }
        });
    }

    /**
     * A null payload becomes "" so Unity always receives a string argument, and a null method name
     * sends nothing.
     */
    private void sendMessage(String method, String jsonParam) {
        if (jsonParam == null) {
            jsonParam = "";
        }
        if (method != null && method != "") {
            UnityPlayer.UnitySendMessage("HeroWrapper", method, jsonParam);
        }
    }

    /**
     * If userInfo is null, the NullPointerException from getUid is caught by the broad catch and
     * the result is "{}". Keys already put before a failing step stay in the output.
     */
    private String translateUserInfo(UserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("hero_uid", userInfo.getUid());
            json.put("hero_name", userInfo.getUsername());
            json.put("token", userInfo.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The SDK's goodsId is exposed to Unity under the key productId, so the C# side must read that
     * name.
     */
    private String translatePayResultInfo(String orderId, String goodsId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", goodsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * These values must match method names on the Unity "HeroWrapper" object, because
     * UnitySendMessage dispatches by the method name string.
     */
    protected class UnityCallbackFunc {
        public static final String ON_INIT_SUCCESS = "OnInitSuccess";
        public static final String ON_INIT_FAILED = "OnInitFailed";

        public static final String ON_LOGIN_SUCCESS = "OnLoginSuccess";
        public static final String ON_LOGIN_FAILED = "OnLoginFailed";
        public static final String ON_LOGIN_CANCEL = "OnLoginCancel";

        public static final String ON_SWITCH_ACCOUNT_SUCCESS = "OnSwitchAccountSuccess";
        public static final String ON_SWITCH_ACCOUNT_FAILED = "OnSwitchAccountFailed";
        public static final String ON_SWITCH_ACCOUNT_CANCEL = "OnSwitchAccountCancel";

        public static final String ON_LOGOUT_SUCCESS = "OnLogoutSuccess";
        public static final String ON_LOGOUT_FAILED = "OnLogoutFailed";

        public static final String ON_PAY_SUCCESS = "OnPaySuccess";
        public static final String ON_PAY_FAILED = "OnPayFailed";
        public static final String ON_PAY_CANCEL = "OnPayCancel";

        public static final String ON_EXIT_SUCCESS = "OnExitSuccess";
        public static final String ON_EXIT_FAILED = "OnExitFailed";
    }
}
