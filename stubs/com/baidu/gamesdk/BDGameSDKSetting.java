package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu game SDK's init settings; it only keeps what it is given.
 */
public class BDGameSDKSetting {
	public enum Domain { RELEASE }

	public enum Orientation { LANDSCAPE, PORTRAIT }

	public int appId;
	public String appKey;
	public Domain domain;
	public Orientation orientation;

	public void setAppID(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
