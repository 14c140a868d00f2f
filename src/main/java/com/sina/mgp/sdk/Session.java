/*
 * Holds the application context for the SDK; each init call replaces the instance.
 */
package com.sina.mgp.sdk;

import android.content.Context;

/**
 * The SDK's hold on the application; getInstance() is null until init is called.
 */
public class Session {
	private static Session instance;

	private final Context mContext;

	private Session(Context context) {
		// Keeps the application context, so passing an Activity does not keep that Activity.
		mContext = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new Session(context);
	}

	public static Session getInstance() {
		return instance;
	}

	public Context getContext() {
		return mContext;
	}

	public Context getmContext() {
		return mContext;
	}
}
