/*
 * Stand-in for the Skymobi pay SDK, which cannot be had here. No money moves: it signs the order
 * text and answers startActivityAndPay with a result message (what 1000, "key=value&..." text)
 * to the handler given to init: unpaid (pay_status 101) unless a test's own call to setPaid has
 * made it answer paid (102).
 */
package com.skymobi.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class SkyPayServer {
	public static final int MSG_WHAT_TO_APP = 1000;

	private static SkyPayServer instance;

	private Handler handler;
	private boolean paid;

	public static synchronized SkyPayServer getInstance() {
		if (instance == null) {
			instance = new SkyPayServer();
		}
		return instance;
	}

	/**
	 * For tests only: whether the next payments are answered paid.
	 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public int init(Handler handler) {
		this.handler = handler;
		return 0;
	}

	/**
	 * The signer's fields as "key=value&...", ending with merchantSign, a digest of them with
	 * the merchant password.
	 */
	public String getSignOrderString(SkyPaySignerInfo info) {
		String fields = "merchantId=" + info.merchantId + "&appId=" + info.appId + "&appName=" + info.appName
				+ "&appVersion=" + info.appVersion + "&payType=" + info.payType + "&price=" + info.price + "&orderId="
				+ info.orderId;
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((fields + "&key=" + info.merchantPasswd).getBytes(StandardCharsets.UTF_8));
			return fields + "&merchantSign=" + String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns 0 and answers through the handler, or a non-zero error when there is no handler or
	 * the order has no signed price.
	 */
	public int startActivityAndPay(Activity activity, String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (handler == null) {
			return 1;
		}
		if (order.get("price") == null || order.get("merchantSign") == null) {
			return 2;
		}
		String result = "msg_code=100&pay_status=" + (paid ? 102 : 101) + "&pay_price=" + order.get("price");
		if (!paid) {
			result += "&error_code=401";
		}
		handler.obtainMessage(MSG_WHAT_TO_APP, result).sendToTarget();
		return 0;
	}
}
