/*
 * Stand-in for the sign-in library's account, which cannot be had here.
 */
package com.mgp.android.account;

public class AccountParameter {
	private final String appKey;
	private final String userId;
	private final String appSecret;

	public AccountParameter(String appKey, String userId, String appSecret) {
		this.appKey = appKey;
		this.userId = userId;
		this.appSecret = appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppSecret() {
		return appSecret;
	}
}
