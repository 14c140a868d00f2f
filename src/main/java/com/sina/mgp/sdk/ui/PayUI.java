/*
 * Starts PayAPI.pay on creation with the amount, description and SNG_KEY_PT extras of its intent,
 * and leaves the outcome to a PayResultListener built on this activity.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.sina.mgp.sdk.api.PayAPI;

/**
 * The pay screen that PayAPI.payInActivity opens: it pays the amount it was given and closes
 * with the outcome.
 */
public class PayUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new PayAPI().pay(this, getIntent().getStringExtra("SNG_KEY_AMOUNT"), getIntent().getStringExtra("SNG_KEY_DESC"),
				getIntent().getStringExtra("SNG_KEY_PT"), new PayResultListener(this));
	}
}
