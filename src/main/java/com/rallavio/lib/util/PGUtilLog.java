package com.rallavio.lib.util;

import android.util.Log;

/**
 * Log lines of the SDK's utilities, under one tag.
 */
public class PGUtilLog {
	/**
	 * One fixed tag, so a single logcat filter catches every line.
	 */
	private static final String TAG = "PGUtil";

	public static void i(String message) {
		Log.i(TAG, message);
	}
}
