package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Stand-in for the Baidu game SDK's analytics; no analytics service is rebuilt, so it records
 * nothing.
 */
public class ActivityAnalytics {

	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
