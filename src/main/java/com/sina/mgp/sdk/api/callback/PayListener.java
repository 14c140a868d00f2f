/*
 * Reports a payment: an error message, or the paid order's id.
 */
package com.sina.mgp.sdk.api.callback;

public interface PayListener {
	void onPayError(String msg);

	void onPaySucess(String orderId);
}
