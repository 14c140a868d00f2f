/*
 * Formats dates by pattern in the device's default time zone.
 */
package com.sina.mgp.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String getCurrentTime() {
		return getFormatTime(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String getFormatTime(Date date, String pattern) {
		// A new SimpleDateFormat on each call, as one instance must not be shared between threads.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
