/*
 * Encodes bytes as Base64 with '-' and '_' in place of '+' and '/', no line breaks and no '='
 * padding; one byte gives two characters.
 */
package com.sina.mgp.framework.security;

import android.util.Base64;

public class SecurityUtils {

	/**
	 * The bytes in URL-safe Base64 without padding, so the result is usable as a file name.
	 */
	public static String encodeBytes(byte[] source, int off, int len) {
		return Base64.encodeToString(source, off, len, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
