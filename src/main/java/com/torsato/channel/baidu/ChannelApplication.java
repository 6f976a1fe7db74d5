/*
 * Sets up the process-wide Application for the channel: it installs multidex, then calls
 * BDGameSDK.initApplication with this Application by reflection. Any failure in either step is
 * logged and swallowed, so startup continues.
 */
package com.torsato.channel.baidu;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.torsato.error.ErrorUtils;

import java.lang.reflect.Method;

public class ChannelApplication extends MultiDexApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			MultiDex.install(this);

			Class<?> clazz = Class.forName("com.baidu.gamesdk.BDGameSDK");
			Method method = clazz.getMethod("initApplication", Application.class);
			method.invoke(null, this);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
