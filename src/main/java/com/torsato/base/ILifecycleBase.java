/*
 * TorsaTo forwards onApplicationInit from SdkApplication and the other calls from the game
 * activity, each after the activity's own super call and with the same arguments.
 */
package com.torsato.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The application start and the game activity's lifecycle, as the channel receives them.
 */
public interface ILifecycleBase {

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onApplicationInit(Context context);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);
}
