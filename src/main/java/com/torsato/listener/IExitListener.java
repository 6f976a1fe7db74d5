/*
 * Tells the game whether the channel's exit went through.
 */
package com.torsato.listener;

public interface IExitListener {

	void onSuccess();

	void onFailed(String msg);
}
