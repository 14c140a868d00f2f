/*
 * Closes the owning PayUI on both payment error and success, logging the order id only on success.
 */
package com.sina.mgp.sdk.ui;

import com.sina.mgp.framework.utils.Log;
import com.sina.mgp.sdk.api.callback.PayListener;

class PayResultListener implements PayListener {
	final PayUI payUI;

	PayResultListener(PayUI payUI) {
		this.payUI = payUI;
	}

	@Override
	public void onPayError(String msg) {
		payUI.finish();
	}

	@Override
	public void onPaySucess(String orderId) {
		Log.i("orderId:" + orderId);
		payUI.finish();
	}
}
