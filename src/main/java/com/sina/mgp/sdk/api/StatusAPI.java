/*
 * Builds the status, lat and long parameters and sends them by POST, as a form or, for upload, as
 * multipart with the image.
 */
package com.sina.mgp.sdk.api;

import com.sina.mgp.sdk.api.callback.WeiboListener;

/**
 * Posts to the player's feed on the status server.
 */
public class StatusAPI extends BaseApi {

	public static String statusURL = "https://api.weibo.com/2/statuses/";

	public void update(String content, String lat, String lon, WeiboListener listener) {
		request(statusURL + "update.json", statusParameters(content, lat, lon), "POST", listener);
	}

	/**
	 * Posts the image file at file together with the text.
	 */
	public void upload(String content, String file, String lat, String lon, WeiboListener listener) {
		// The file goes in the part named pic, after the text parameters.
		request(statusURL + "upload.json", statusParameters(content, lat, lon), "POST", "pic", file, listener);
	}

	private WeiboParameters statusParameters(String content, String lat, String lon) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		// Null coordinates are sent as empty values, since WeiboParameters stores null as an empty
		// string.
		params.add("lat", lat);
		params.add("long", lon);
		return params;
	}
}
