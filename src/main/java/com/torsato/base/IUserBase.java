/*
 * The channel's user part; TorsaTo's login, logout and three role reports all end here.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.RoleInfo;

public interface IUserBase {

	String getChannelLoginParams();

	void login(Activity activity);

	void logout(Activity activity);

	/**
	 * @param type one of TorsaTo's ROLE_ constants: enter game, new role or level up
	 */
	void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type);
}
