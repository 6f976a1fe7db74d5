/*
 * Tells the game how a login ends; the switch-account listener reuses it.
 */
package com.torsato.listener;

import com.torsato.bean.UserInfo;

public interface ILoginListener {

	void onCancel();

	void onFailed(String msg);

	void onSuccess(UserInfo userInfo);
}
