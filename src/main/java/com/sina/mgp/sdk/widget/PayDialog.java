/*
 * Builds an AlertDialog for orderId and reports its outcome. Confirming sends a GET "pay" request
 * to PayAPI.ordURL and reports either success or the server's error. The cancel button, or backing
 * out of the dialog, reports a cancel error instead. However the dialog closes, it finishes the
 * pay screen set by setPayUI.
 */
package com.sina.mgp.sdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sina.mgp.sdk.api.BaseApi;
import com.sina.mgp.sdk.api.PayAPI;
import com.sina.mgp.sdk.api.WeiboParameters;
import com.sina.mgp.sdk.api.callback.PayListener;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.bean.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an order and asks the player to confirm it. Confirming asks the pay server to pay the
 * order; the outcome goes to the listener and to every listener in PayAPI.payListener, which
 * is then emptied.
 */
public class PayDialog {

	private final Context context;
	private final String orderId;
	private PayListener listener;
	/**
	 * May stay null, in which case closing the dialog finishes nothing.
	 */
	private Activity payUI;

	public PayDialog(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
	}

	public void setListener(PayListener listener) {
		this.listener = listener;
	}

	/**
	 * The pay screen that closes with this dialog.
	 */
	public void setPayUI(Activity payUI) {
		this.payUI = payUI;
	}

	public void show() {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("支付")
				.setMessage("订单号：" + orderId + "\n确认支付？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pay();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onError("取消支付");
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onError("取消支付");
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (payUI != null) {
							payUI.finish();
						}
					}
				}).create();
		dialog.show();
	}

	private void pay() {
		WeiboParameters params = new WeiboParameters();
		params.add("method", "pay");
		params.add("order_id", orderId);
		// Inside this anonymous listener, a bare onError call reaches its own onError below, which
		// forwards to the dialog's.
		new BaseApi().request(PayAPI.ordURL, params, "GET", new WeiboListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String response) {
				Order order = new Order();
				try {
					order.parse(new JSONObject(response));
				} catch (JSONException e) {
					// A response that is not a JSON object is itself passed on as the error
					// message.
					onError(response);
					return;
				}
				// A null or empty error_message counts as success.
				if (TextUtils.isEmpty(order.getError_message())) {
					onSuccess();
				} else {
					onError(order.getError_message());
				}
			}

			@Override
			public void onError(String response) {
				PayDialog.this.onError(response);
			}
		});
	}

	private void onSuccess() {
		if (listener != null) {
			listener.onPaySucess(orderId);
		}
		// The static listeners hear every outcome after the dialog's own listener, and then the
		// list is emptied. Each registered listener is therefore told once and must register again
		// for the next payment.
		for (PayListener l : PayAPI.payListener) {
			l.onPaySucess(orderId);
		}
		PayAPI.payListener.clear();
	}

	private void onError(String msg) {
		if (listener != null) {
			listener.onPayError(msg);
		}
		for (PayListener l : PayAPI.payListener) {
			l.onPayError(msg);
		}
		PayAPI.payListener.clear();
	}
}
