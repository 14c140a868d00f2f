/*
 * Lazily holds the application's DisplayMetrics for the screen size in pixels; Session.init must
 * run before first use.
 */
package com.sina.mgp.framework.utils;

import android.util.DisplayMetrics;

import com.sina.mgp.sdk.Session;

public class UIUtil {
	private static UIUtil instance;

	private final DisplayMetrics metrics;

	private UIUtil() {
		// The metrics object is fetched once and kept; both getters read its fields at call time.
		metrics = Session.getInstance().getContext().getResources().getDisplayMetrics();
	}

	public static synchronized UIUtil getInstance() {
		if (instance == null) {
			instance = new UIUtil();
		}
		return instance;
	}

	public int getmScreenWidth() {
		return metrics.widthPixels;
	}

	public int getmScreenHeight() {
		return metrics.heightPixels;
	}
}
