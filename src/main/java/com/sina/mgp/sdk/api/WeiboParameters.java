/*
 * Collects key-value pairs for BaseApi, which sends them as a query, a form body or multipart
 * parts.
 */
package com.sina.mgp.sdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were added; a null value is sent empty.
 */
public class WeiboParameters {
	/**
	 * Package-private so BaseApi.http can write each pair as its own multipart part.
	 */
	final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		// A repeated key replaces the value but keeps its first position.
		params.put(key, value == null ? "" : value);
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	/**
	 * The parameters as a query or form body: key=value pairs joined by '&', UTF-8 URL-encoded.
	 */
	public String encodeUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns a space into +: a set to x y and b set to null give a=x+y&b=.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
