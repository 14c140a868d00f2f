/*
 * Starts the game's billing: onCreate sets up the platform session and both payment SDKs once, and
 * skyPay and mmOrder each raise a blocking progress dialog before handing the purchase to an SDK.
 * The dialog is hidden by dismissProgressDialog, which payHandler calls after every message it
 * gets. iapListener is made once and reused for every MM order.
 */
package com.calroza.dragonRun_test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.sina.mgp.sdk.Session;

import mm.purchasesdk.Purchase;

/**
 * The game's start: it initialises the platform SDK and both billing SDKs, and buys through them
 * when the game asks.
 */
public class MainActivity extends Activity {

	private ProgressDialog progressDialog;
	private IAPListener iapListener;

	/**
	 * 10001: bought; 10002: not bought. Tells the player and hides the progress dialog.
	 */
	public Handler payHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10001) {
				Toast.makeText(MainActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 10002) {
				Toast.makeText(MainActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
			}
			// Runs for every message, including codes other than 10001 and 10002, so any message
			// ends the wait.
			dismissProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Session.init comes first, since SystemDevice and UIUtil read the context through
		// Session.getInstance().
		Session.init(this);
		SKPayment.GetInstance().Init(this, this);
		iapListener = new IAPListener(this, new IAPHandler(this));
		Purchase.getInstance().init(this, iapListener);
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			// Not cancelable, so the player cannot close the dialog; only dismissProgressDialog
			// hides it.
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Buys a Skymobi pay point, an index of SKPayment's PAYINFO.
	 */
	public void skyPay(String payPointNum) {
		showProgressDialog();
		SKPayment.GetInstance().pay(payPointNum);
	}

	/**
	 * Buys an MM paycode.
	 */
	public void mmOrder(String paycode) {
		showProgressDialog();
		Purchase.getInstance().order(this, paycode, iapListener);
	}
}
