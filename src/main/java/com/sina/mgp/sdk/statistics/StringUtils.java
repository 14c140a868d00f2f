/*
 * Trims one trailing separator: a|b|| with '|' gives a|b|; an empty buffer is left alone.
 */
package com.sina.mgp.sdk.statistics;

public class StringUtils {

	/**
	 * Removes one c at the very end of sb, so empty columns before it stay.
	 */
	public static void trimTail(StringBuffer sb, char c) {
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == c) {
			sb.setLength(sb.length() - 1);
		}
	}
}
