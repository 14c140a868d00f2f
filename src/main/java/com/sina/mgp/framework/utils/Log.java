/*
 * Thin wrappers over android.util.Log; i always uses TAG, and d takes a tag or falls back to TAG.
 */
package com.sina.mgp.framework.utils;

/**
 * The SDK's log, written to android.util.Log under one tag unless a tag is given.
 */
public class Log {
	public static final String TAG = "mgp";

	public static void i(String msg) {
		// String.valueOf turns a null message into the text null.
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}
