/*
 * The channel's SDK part; TorsaTo uses it for init, exit and the exit-dialog check.
 */
package com.torsato.base;

import android.app.Activity;

public interface ISdkBase {

	boolean callExtendApi(Activity activity, int type);

	void exit(Activity activity);

	String getChannelVersion();

	void init(Activity activity);

	boolean isChannelHasExitDialog();
}
