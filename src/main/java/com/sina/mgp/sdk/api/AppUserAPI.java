/*
 * Sends the friend-list GET with the app key as source and, through requestWithUser, the user's id
 * as uid.
 */
package com.sina.mgp.sdk.api;

import com.sina.mgp.sdk.api.callback.WeiboListener;

public class AppUserAPI extends BaseApi {

	/**
	 * The signed-in user's mutual friends who do not play the app yet.
	 */
	public void getUnUsedAllBilaterals(String appKey, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("source", appKey);
		requestWithUser(baseUrlSng + "mgp/friend/unused_bilaterals.json", params, "GET", listener);
	}
}
