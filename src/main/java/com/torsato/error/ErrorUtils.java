/*
 * Logs an exception at error level under the tag torsato.error, with its text as the message and
 * its stack trace attached.
 */
package com.torsato.error;

import android.util.Log;

public class ErrorUtils {

	private static final String TAG = "torsato.error";

	/**
	 * Logs the exception with its stack trace; the caller goes on.
	 */
	public static void printExceptionInfo(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
