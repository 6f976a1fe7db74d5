/*
 * Hosts the Unity player as the game activity's whole content view and keeps the channel told of
 * the activity's life. Each override calls the Activity method first, then hands the same
 * arguments to TorsaTo, which passes them to the channel's lifecycle part. These calls need
 * TorsaTo to have been set up by the application.
 */
package com.obterex.gog.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torsato.TorsaTo;
import com.unity3d.player.UnityPlayer;

/**
 * The game activity: shows the Unity player, starts the channel through TorsaTo and hands each of
 * its lifecycle calls on to it.
 */
public class UnityPlayerNativeActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The player is made and shown before the channel hears of the activity, so the channel's
		// onCreate and the init after it run with the game's view in place.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		TorsaTo.getInstance().onCreate(this);
		TorsaTo.getInstance().init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TorsaTo.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TorsaTo.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TorsaTo.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TorsaTo.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TorsaTo.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TorsaTo.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TorsaTo.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TorsaTo.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
