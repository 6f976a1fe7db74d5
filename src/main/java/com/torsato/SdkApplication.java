/*
 * Runs the channel application's setup first, then TorsaTo's start, so both finish before any
 * activity uses TorsaTo.
 */
package com.torsato;

import com.torsato.channel.baidu.ChannelApplication;

/**
 * The game's application extends this: the channel's application sets up multidex and the channel
 * SDK, then TorsaTo starts with the application.
 */
public class SdkApplication extends ChannelApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		TorsaTo.getInstance().onApplicationInit(this);
	}
}
