package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the Baidu game SDK; its sign-in, billing, ad and analytics services are not rebuilt
 * here. init answers 0. login answers loginAnswer, 0 unless a test sets it, and on 0 keeps a new
 * uid and token until logout. pay answers payAnswer: unpaid unless a test sets it. gameExit
 * confirms. The float window's account-switch listener and the session listener are kept for a
 * test to fire as the SDK would.
 */
public class BDGameSDK {
	/** -31, a failed payment: the billing stand-in never takes money. */
	public static int payAnswer = -31;
	public static int loginAnswer = 0;

	public static Application application;
	public static BDGameSDKSetting setting;
	public static PayOrderInfo lastOrder;
	public static boolean floatViewShown;
	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;

	private static int logins;
	private static String uid;
	private static String token;

	public static void initApplication(Application app) {
		application = app;
	}

	public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> response) {
		setting = sdkSetting;
		response.onResponse(0, "init", null);
	}

	public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void getAnnouncementInfo(Activity activity) {
	}

	public static void login(Activity activity, IResponse<Void> response) {
		login(response);
	}

	public static void login(IResponse<Void> response) {
		if (loginAnswer == 0) {
			uid = String.valueOf(10000 + ++logins);
			token = UUID.randomUUID().toString();
		}
		response.onResponse(loginAnswer, "login", null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return token;
	}

	public static void logout() {
		uid = null;
		token = null;
	}

	public static void showFloatView(Activity activity) {
		floatViewShown = true;
	}

	public static void closeFloatView(Activity activity) {
		floatViewShown = false;
	}

	public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		response.onResponse(payAnswer, "pay", order);
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		listener.onGameExit();
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
