package com.sina.mgp.sdk.statistics;

public class StringUtils {

	/**
	 * Removes every c at the very end of sb.
	 */
	public static void trimTail(StringBuffer sb, char c) {
		while (sb.length() > 0 && sb.charAt(sb.length() - 1) == c) {
			sb.setLength(sb.length() - 1);
		}
	}
}
