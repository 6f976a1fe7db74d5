/*
 * Connects the Baidu game SDK's account flow to the TorsaTo listeners through a lazily created
 * singleton. login stores the activity and starts the SDK login. One shared response then turns
 * the SDK's result code into a cancel, a failure or a success. On success it builds a UserInfo
 * from the SDK's uid and token and passes it to TorsaTo.huLogin along with the login listener.
 * Logout and the switch-account outcomes likewise log and then notify a listener only when one is
 * registered.
 */
package com.torsato.channel.baidu;

import android.app.Activity;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.torsato.TorsaTo;
import com.torsato.base.IUserBase;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.error.ErrorUtils;

import java.util.Timer;
import java.util.TimerTask;

public class User  implements IUserBase {

	private User(){

	}

	public String tag=Sdk.tagPrefix + "user";
	private UserInfo userInfo =null;
	Activity activity=null;

	private static volatile  User instance =null;
	/**
	 * Double-checked locking: the volatile field ensures other threads see a fully built instance
	 * once it is published.
	 */
	public static User getInstance(){
		if(instance==null){
			synchronized (User.class) {
				if(instance==null){
					instance = new User();
				}
			}
		}
		return instance;
	}

	@Override
	public String getChannelLoginParams() { return null; }

	private IResponse<Void> loginResponse=null;
	/**
	 * The callback is built once and reused by login and by the delayed retry. It reads the
	 * activity field when it runs, so it uses whichever activity was stored last.
	 */
	public IResponse<Void> getLoginIResponse(){
		if(loginResponse==null){
			loginResponse = new IResponse<Void>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					switch (resultCode) {
						case 0:
						{
							//获取登陆用户的UID, 该登陆用户可能是新登陆的用户, 也可能是上次的登陆用户

							loginSuccess(activity,  BDGameSDK.getLoginUid(), BDGameSDK.getLoginUid(), BDGameSDK.getLoginAccessToken());
							// The float view is shown only after a successful login; logout closes
							// it.
							BDGameSDK.showFloatView(activity);
							break;

						}
						// Only -20 counts as cancel. Any other non-zero code fails with
						// "code:description", e.g. 7 and "x" give "7:x".
						case -20:

							//CANCEL..
							loginCancel();
							break;

						default:
							//UNKNOWN
							loginFailed(resultCode+":"+resultDesc);
							break;
					}
				}
			};
		}
		return loginResponse;
	}

	@Override
	public void login(Activity act) {
		try {
			Log.d(tag, "login");
			// Must be stored before BDGameSDK.login, because the response handler and
			// runAfterLoading use this field.
			activity = act;
			BDGameSDK.getAnnouncementInfo(act);//获取最新公告：
			BDGameSDK.login(activity, getLoginIResponse());
		} catch (Exception e) {
			// An exception here is only logged; no listener is notified.
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public void loginCancel(){
		Log.d(tag, "loginCancel");
		if(TorsaTo.getInstance().getLoginListener()!=null){
			TorsaTo.getInstance().getLoginListener().onCancel();
		}
	}

	public void loginFailed(String msg){
		Log.e(tag, "loginFailed msg:"+msg);
		if(TorsaTo.getInstance().getLoginListener()!=null){
			TorsaTo.getInstance().getLoginListener().onFailed(msg);
		}
	}

	public void loginSuccess(Activity activity, String uid, String userName, String token){
		Log.d(tag, "loginSuccess");
		// Replaces any earlier user. If no login listener is registered, userInfo is still set but
		// huLogin is skipped.
		userInfo = new UserInfo();
		userInfo.setUid(uid);
		userInfo.setUsername(userName);
		userInfo.setToken(token);
		if(TorsaTo.getInstance().getLoginListener()!=null){
			TorsaTo.huLogin(activity, userInfo, TorsaTo.getInstance().getLoginListener());
		}
	}

	@Override
	public void logout(Activity act) {
		Log.d(tag, "logout");
		try {
			BDGameSDK.logout();
			BDGameSDK.closeFloatView(act);
			// Success is reported as soon as both SDK calls return without throwing.
			logoutSuccess();

		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public void logoutFailed(String msg){
		Log.e(tag, "logoutFailed msg:"+msg);
		if(TorsaTo.getInstance().getLogoutListener()!=null){
			TorsaTo.getInstance().getLogoutListener().onFailed(msg);
		}
	}

	public void logoutSuccess(){
		Log.d(tag, "logoutSuccess");
		if(TorsaTo.getInstance().getLogoutListener()!=null){
			TorsaTo.getInstance().getLogoutListener().onSuccess();
		}
	}

	/**
	 * Clears the notice-loading flag, then after 500 ms retries the SDK login unless
	 * ImageViewUtils reports that it is created. The task cancels its own timer, so the timer runs
	 * once.
	 */
	public void runAfterLoading() {
		DialogUtils.setIsNoticeLoadingDialog(false);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(!ImageViewUtils.isCreate()){
					BDGameSDK.login(activity, getLoginIResponse());
				}
				timer.cancel();
			}
		}, 500L);
	}

	@Override
	public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
		Log.d(tag, "submitRoleInfo");
		try {
			RoleInfoUtil.setRoleInfo(roleInfo);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}

	public void switchAccountCancel(){
		Log.d(tag, "switchAccountCancel");
		if(TorsaTo.getInstance().getSwitchAccountListener()!=null){
			TorsaTo.getInstance().getSwitchAccountListener().onCancel();
		}
	}

	public void switchAccountFailed(String msg){
		Log.e(tag, "switchAccountFailed msg:"+msg);
		if(TorsaTo.getInstance().getSwitchAccountListener()!=null){
			TorsaTo.getInstance().getSwitchAccountListener().onFailed(msg);
		}
	}

	/**
	 * Same steps as loginSuccess, but the result goes to the switch-account listener.
	 */
	public void switchAccountSuccess(Activity activity, String uid, String userName, String token){
		Log.d(tag, "switchAccountSuccess");
		userInfo = new UserInfo();
		userInfo.setUid(uid);
		userInfo.setUsername(userName);
		userInfo.setToken(token);
		if(TorsaTo.getInstance().getSwitchAccountListener()!=null){
			TorsaTo.huLogin(activity, userInfo, TorsaTo.getInstance().getSwitchAccountListener());
		}
	}

}
