/*
 * Holds the channel settings, the channel Factory and the logged-in user in one instance that
 * every caller reaches through getInstance. SdkApplication calls onApplicationInit first, and it
 * must succeed before anything else. The game calls (login, pay, exit, the three role reports) and
 * the activity's lifecycle calls each fetch one part from factory and pass their arguments on
 * unchanged. The listeners that the game sets are only kept here and handed out by the getters.
 * huLogin records a login or account switch before telling its listener.
 */
package com.torsato;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torsato.base.IFactoryBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.ISwitchAccountListener;

/**
 * The SDK core, one per process. It reads the channel settings from the application's meta-data
 * when the application starts, makes the channel's Factory (com.torsato.channel.&lt;ccn&gt;.Factory)
 * and passes the game's calls on to the channel's parts.
 */
public class TorsaTo {
	/**
	 * Values for submitRoleInfo's type; enterGame, createNewRole and roleLevelUp each pass one.
	 */
	public static final int ROLE_ENTER_GAME = 1;
	public static final int ROLE_CREATE = 2;
	public static final int ROLE_LEVEL_UP = 3;

	/**
	 * Made when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static final TorsaTo instance = new TorsaTo();

	/**
	 * Bundle.EMPTY until onApplicationInit replaces it, so getters called earlier read defaults:
	 * null strings, 0 and false.
	 */
	private Bundle settings = Bundle.EMPTY;
	/**
	 * Null until onApplicationInit builds it; every delegating method below reads it without a
	 * check.
	 */
	private IFactoryBase factory;
	/**
	 * Written only by huLogin, so it is null before the first login.
	 */
	private UserInfo userInfo;

	private IInitListener initListener;
	private ILoginListener loginListener;
	private ISwitchAccountListener switchAccountListener;
	private ILogoutListener logoutListener;
	private IPayListener payListener;
	private IExitListener exitListener;

	private TorsaTo() {

	}

	public static TorsaTo getInstance() {
		return instance;
	}

	/**
	 * Keeps the logged-in user and reports it to the listener, for a login and a switch of account
	 * alike.
	 */
	public static void huLogin(Activity activity, UserInfo userInfo, ILoginListener listener) {
		// Stored before the callback, so getUserInfo already returns the new user inside
		// onSuccess; the next login or switch replaces it.
		instance.userInfo = userInfo;
		listener.onSuccess(userInfo);
	}

	/**
	 * Reads the settings before the channel's classes load, since they read the ccn when they do.
	 */
	public void onApplicationInit(Application application) {
		try {
			// metaData holds the manifest's meta-data entries; ccn, channel_name, channel_id,
			// landscape and the custom keys are all read from it.
			settings = application.getPackageManager()
					.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// With ccn "abc" the class loaded is com.torsato.channel.abc.Factory; newInstance
			// needs a public no-argument constructor.
			factory = (IFactoryBase) Class.forName("com.torsato.channel." + getCcn() + ".Factory").newInstance();
			// The channel's lifecycle hears of the application only after settings and factory are
			// in place.
			factory.getLifecycle().onApplicationInit(application);
		} catch (Exception e) {
			// Any failure above (absent meta-data, no such class, a class that is not an
			// IFactoryBase) is only logged, and factory keeps whatever it held before the failure.
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public String getCcn() {
		return settings.getString("ccn");
	}

	public String getChannelName() {
		return settings.getString("channel_name");
	}

	public int getChannelId() {
		// Bundle.getInt gives 0 when the key is absent or not an int.
		return settings.getInt("channel_id");
	}

	public boolean isLandScape() {
		return settings.getBoolean("landscape");
	}

	/**
	 * The channel's own setting under that key, as text; null when there is none.
	 */
	public String getCustomParams(String key) {
		// Works for any meta-data type: an integer 5 comes back as "5", a boolean true as "true".
		Object value = settings.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void init(Activity activity) {
		// The game activity calls this right after the lifecycle onCreate.
		factory.getSdk().init(activity);
	}

	public void login(Activity activity) {
		factory.getUser().login(activity);
	}

	public void logout(Activity activity) {
		factory.getUser().logout(activity);
	}

	public void enterGame(Activity activity, RoleInfo roleInfo) {
		factory.getUser().submitRoleInfo(activity, roleInfo, ROLE_ENTER_GAME);
	}

	public void createNewRole(Activity activity, RoleInfo roleInfo) {
		factory.getUser().submitRoleInfo(activity, roleInfo, ROLE_CREATE);
	}

	public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
		factory.getUser().submitRoleInfo(activity, roleInfo, ROLE_LEVEL_UP);
	}

	public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
		factory.getPay().pay(activity, orderInfo, roleInfo);
	}

	public void exit(Activity activity) {
		factory.getSdk().exit(activity);
	}

	public boolean isChannelHasExitDialog() {
		return factory.getSdk().isChannelHasExitDialog();
	}

	public void onCreate(Activity activity) {
		// Each lifecycle method passes the activity and any other arguments unchanged to the
		// channel's lifecycle part.
		factory.getLifecycle().onCreate(activity);
	}

	public void onStart(Activity activity) {
		factory.getLifecycle().onStart(activity);
	}

	public void onRestart(Activity activity) {
		factory.getLifecycle().onRestart(activity);
	}

	public void onResume(Activity activity) {
		factory.getLifecycle().onResume(activity);
	}

	public void onPause(Activity activity) {
		factory.getLifecycle().onPause(activity);
	}

	public void onStop(Activity activity) {
		factory.getLifecycle().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		factory.getLifecycle().onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		factory.getLifecycle().onNewIntent(activity, intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		factory.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
	}

	public IInitListener getInitListener() {
		return initListener;
	}

	/**
	 * Each setter returns this, so the game can chain them on getInstance().
	 */
	public TorsaTo setInitListener(IInitListener initListener) {
		this.initListener = initListener;
		return this;
	}

	public ILoginListener getLoginListener() {
		return loginListener;
	}

	public TorsaTo setLoginListener(ILoginListener loginListener) {
		this.loginListener = loginListener;
		return this;
	}

	public ISwitchAccountListener getSwitchAccountListener() {
		return switchAccountListener;
	}

	public TorsaTo setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
		this.switchAccountListener = switchAccountListener;
		return this;
	}

	public ILogoutListener getLogoutListener() {
		return logoutListener;
	}

	public TorsaTo setLogoutListener(ILogoutListener logoutListener) {
		this.logoutListener = logoutListener;
		return this;
	}

	public IPayListener getPayListener() {
		return payListener;
	}

	public TorsaTo setPayListener(IPayListener payListener) {
		this.payListener = payListener;
		return this;
	}

	public IExitListener getExitListener() {
		return exitListener;
	}

	public TorsaTo setExitListener(IExitListener exitListener) {
		this.exitListener = exitListener;
		return this;
	}
}
