/*
 * Receives BaseApi's request events; the response is the raw body or error text.
 */
package com.sina.mgp.sdk.api.callback;

public interface WeiboListener {
	void onStart();

	void onComplete(String response);

	void onError(String response);
}
