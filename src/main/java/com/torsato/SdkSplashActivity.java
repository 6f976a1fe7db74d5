/*
 * Fills the screen with one dark blue view and, a second later, calls the subclass's onSplashStop.
 */
package com.torsato;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Shows a plain splash for a short time, then calls onSplashStop, where the game starts its own
 * activity.
 */
public abstract class SdkSplashActivity extends Activity {
	/**
	 * Delay in milliseconds.
	 */
	private static final long SPLASH_MILLIS = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View splash = new View(this);
		splash.setBackgroundColor(Color.rgb(20, 40, 90));
		setContentView(splash);
		// The Handler binds to the looper of the thread running onCreate, so onSplashStop runs on
		// the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, SPLASH_MILLIS);
	}

	public abstract void onSplashStop();
}
