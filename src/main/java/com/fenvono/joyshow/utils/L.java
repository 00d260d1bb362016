/*
 * Writes log lines under one fixed tag, or under a given tag for e(tag, msg), only while isDebug
 * is true.
 */
package com.fenvono.joyshow.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "joyshow";
	/**
	 * Public and mutable at runtime; setting it to false silences every method here.
	 */
	public static boolean isDebug = true;

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}
}
