/*
 * Handles SDK start-up and exit for the channel. init configures BDGameSDKSetting from TorsaTo's
 * custom params and orientation and calls BDGameSDK.init. It also registers listeners for account
 * switches from the floating window and for session expiry, and both route to User. A successful
 * init reaches TorsaTo's init listener half a second later on the UI thread, while failure codes
 * and set-up exceptions go to initFailed. exit defers to BDGameSDK.gameExit and reports success
 * only when its callback fires.
 */
package com.torsato.channel.baidu;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.torsato.TorsaTo;
import com.torsato.base.ISdkBase;
import com.torsato.error.ErrorUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Sdk implements ISdkBase {
    private static volatile Sdk instance;
    /**
     * Built when the class loads, so TorsaTo must already answer getCcn. The Lifecycle and Pay
     * tags also derive from this prefix.
     */
    public static String tagPrefix = "torsato." + TorsaTo.getInstance().getCcn() + ".";
    public String tag = tagPrefix + "sdk";
    /**
     * Never reassigned, so isChannelHasExitDialog always returns true.
     */
    private boolean channelHasExitDialog = true;


    /**
     * Created anew by each successful init response, and the task cancels it after its one run,
     * which ends the timer thread.
     */
    Timer timer;

    private Sdk() {

    }

    /**
     * Double-checked lazy singleton: volatile makes the instance built under the lock visible to
     * threads that skip the lock.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean callExtendApi(Activity activity, int type) {
        // No extended API types are handled, so every type returns false.
        return false;
    }

    @Override
    public void exit(Activity activity) {
        Log.d(tag, "exit");
        try {
            // The exit listener hears of success only when BDGameSDK invokes onGameExit, and an
            // exception here is only logged.
            BDGameSDK.gameExit(activity, new OnGameExitListener() {
                @Override
                public void onGameExit() {
                    exitSuccess();
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    public void exitFailed(String msg) {
        Log.e(tag, "exitFailed msg:" + msg);
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onFailed(msg);
        }
    }

    public void exitSuccess() {
        Log.d(tag, "exitSuccess");
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onSuccess();
        }
    }

    @Override
    public String getChannelVersion() {
        return "4.1.1";
    }

    @Override
    public void init(final Activity activity) {
        Log.d(tag, "init");
        try {
            BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
            // A missing or non-integer channel_app_id throws NumberFormatException. It is caught
            // below and reported to the init listener as a failure.
            bdGameSDKSetting.setAppID(Integer.parseInt(TorsaTo.getInstance().getCustomParams("channel_app_id")));
            bdGameSDKSetting.setAppKey(TorsaTo.getInstance().getCustomParams("channel_app_key"));
            bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
			// Anything other than landscape is set as portrait.
			bdGameSDKSetting.setOrientation(TorsaTo.getInstance().isLandScape() ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);
			BDGameSDK.init(activity, bdGameSDKSetting,
                    new IResponse<Void>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
                            // Only 0 counts as success: -10 and every other code become a failure
                            // message such as "-10:" followed by the description.
                            switch (resultCode) {
                                case 0:
                                    // 延迟0.5秒走init返回成功
                                    timer = new Timer();
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // TimerTask runs on the timer's background thread, so
                                            // the success report is posted to the UI thread.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initSuccess();
                                                    // Cancelling after delivery stops the timer thread,
                                                    // since the task is scheduled only once.
                                                    timer.cancel();
                                                }
                                            });
                                        }
                                    };
                                    // Runs once after 500 ms, measured from the init response.
                                    timer.schedule(task, 500);
                                    break;
                                case -10:
                                    initFailed(resultCode + ":" + resultDesc);
                                    break;
                                default:
                                    initFailed(resultCode + ":" + resultDesc);
                                    break;
                            }

                        }
                    });
            // Handles account switches started from the SDK's floating window: 0 passes the new
            // login uid twice plus the access token to User and shows the float view again, -20
            // goes to switchAccountCancel, and anything else goes to switchAccountFailed.
            BDGameSDK.setSuspendWindowChangeAccountListener(activity,
                    new IResponse<Void>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
                            switch (resultCode) {
                                case 0:
                                    User.getInstance().switchAccountSuccess(activity, BDGameSDK.getLoginUid(),
                                            BDGameSDK.getLoginUid(), BDGameSDK.getLoginAccessToken());
                                    BDGameSDK.showFloatView(activity);
                                    break;
                                case -20:
                                    User.getInstance().switchAccountCancel();
                                    break;
                                default:
                                    User.getInstance().switchAccountFailed(resultCode + ":" + resultDesc);
                                    break;
                            }
                        }
                    });

            // On code 0 it shows a long toast and logs the user out through User; other codes are
            // ignored.
            BDGameSDK.setSessionInvalidListener(new IResponse<Void>(){

                @Override
                public void onResponse(int resultCode, String resultDesc,
                                       Void extraData) {
                    if(resultCode == 0){
                        Toast.makeText(activity.getApplicationContext(), "会话失效，请重新登录", Toast.LENGTH_LONG).show();
                        User.getInstance().logout(activity);
                    }

                }

            });
        } catch (Exception e) {
            // Any exception while configuring or registering lands here, and its toString becomes
            // the failure message.
            ErrorUtils.printExceptionInfo(e);
            initFailed(e.toString());
        }
    }

    /**
     * Logs at error level, then forwards msg to the init listener if one is set; otherwise the
     * failure is only logged.
     */
    public void initFailed(String msg) {
        Log.e(tag, "initFailed msg:" + msg);
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onFailed(msg);
        }
    }

    /**
     * Reached on the UI thread when called through the init timer.
     */
    public void initSuccess() {
        Log.d(tag, "initSuccess");
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onSuccess();
        }
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return channelHasExitDialog;
    }
}
