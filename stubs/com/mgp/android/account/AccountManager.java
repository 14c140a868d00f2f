/*
 * Stand-in for the sign-in library, which cannot be had here (no sign-in service runs): it keeps
 * the signed-in account in the app's "mgp_account" preferences and loads it from there.
 */
package com.mgp.android.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountManager {
	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	/**
	 * The account that sign-in stored, or null when nobody has signed in.
	 */
	public AccountParameter loadAccountParameter(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("mgp_account", Context.MODE_PRIVATE);
		String userId = preferences.getString("uid", null);
		if (userId == null) {
			return null;
		}
		return new AccountParameter(preferences.getString("appkey", null), userId, preferences.getString("appsecret", null));
	}

	/**
	 * What a sign-in stores.
	 */
	public void saveAccountParameter(Context context, AccountParameter account) {
		context.getSharedPreferences("mgp_account", Context.MODE_PRIVATE).edit().putString("appkey", account.getAppKey())
				.putString("uid", account.getUserId()).putString("appsecret", account.getAppSecret()).commit();
	}
}
