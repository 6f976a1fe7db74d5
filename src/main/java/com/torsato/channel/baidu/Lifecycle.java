/*
 * Forwards host activity events to ActivityAnalytics, ActivityAdPage and BDGameSDK, and logs each
 * event under the lifecycle tag. onCreate builds the analytics and ad-page helpers for the given
 * activity. onPause, onResume, onStop and onDestroy then call into those helpers, so onCreate must
 * run before them. Start, restart, new-intent, activity-result and application-init events are
 * only logged. The helpers sit in one shared singleton, so a later onCreate replaces them with
 * helpers bound to the newer activity.
 */
package com.torsato.channel.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.torsato.base.ILifecycleBase;

public class Lifecycle implements ILifecycleBase {
	private static volatile Lifecycle instance;
	/**
	 * Reading Sdk.tagPrefix loads Sdk, whose static init queries TorsaTo, so TorsaTo must be ready
	 * before this class is loaded.
	 */
	public static String tag = Sdk.tagPrefix + "lifecycle";

	///////////////////////////////////////////////////////////////////////////
	// private
	///////////////////////////////////////////////////////////////////////////
	private Lifecycle() {

	}

    private ActivityAnalytics analytics;
    private ActivityAdPage adPage;


	///////////////////////////////////////////////////////////////////////////
	// static
	///////////////////////////////////////////////////////////////////////////
	public static Lifecycle getInstance() {
		// Double-checked locking: the volatile field makes the instance built inside the lock
		// visible to threads that skip the lock.
		if (instance == null) {
			synchronized (Lifecycle.class) {
				if (instance == null) {
					instance = new Lifecycle();
				}
			}
		}
		return instance;
	}


	///////////////////////////////////////////////////////////////////////////
	// override
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(tag, "onActivityResult");

	}

	@Override
	public void onApplicationInit(Context context) {
		Log.d(tag, "onApplicationInit");
	}

    @Override
    public void onCreate(Activity activity) {
        Log.d(tag, "onCreate");
        analytics = new ActivityAnalytics(activity);
        // The close callback is empty, so closing the ad page triggers nothing here.
        adPage = new ActivityAdPage(activity, new ActivityAdPage.Listener(){
            @Override
            public void onClose() {

            }
        });
    }

    @Override
	public void onDestroy(Activity activity) {
		Log.d(tag, "onDestroy");
        adPage.onDestroy();
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.d(tag, "onNewIntent");

	}

	@Override
	public void onPause(Activity activity) {
		// Pauses the ad page, analytics and SDK in that order, and onResume resumes them in the
		// same order.
		Log.d(tag, "onPause");
        adPage.onPause();
        analytics.onPause();
        BDGameSDK.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d(tag, "onRestart");

	}

	@Override
	public void onResume(Activity activity) {
		Log.d(tag, "onResume");
        adPage.onResume();
        analytics.onResume();
        BDGameSDK.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Log.d(tag, "onStart");

	}

	@Override
	public void onStop(Activity activity) {
		Log.d(tag, "onStop");
        // Only the ad page gets stop and destroy calls, while analytics and BDGameSDK get just
        // pause and resume.
        adPage.onStop();
	}

}
