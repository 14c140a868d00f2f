/*
 * Reads and writes long values in one private preferences file, each call opening it through the
 * given context.
 */
package com.sina.mgp.framework.storage.file;

import android.content.Context;

/**
 * Values kept in the SDK's SharedPreferences.
 */
public class FileStorage {
	private static final String NAME = "mgp_storage";

	public static long getLong(Context context, String key, long defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		// commit writes synchronously on the calling thread; its boolean result is dropped.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
