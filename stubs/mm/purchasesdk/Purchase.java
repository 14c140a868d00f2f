/*
 * Stand-in for the MM billing SDK, which cannot be had here. No money moves: every order is
 * answered unpaid (BILL_CANCELLED) unless a test's own call to setBillingAnswer has chosen a
 * success code. Answers arrive on the main thread, as the SDK's do.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int AUTH_OK = 104;
	public static final int ORDER_OK_SMS = 1001;
	public static final int BILL_CANCELLED = 401;

	private static Purchase instance;

	private int billingAnswer = BILL_CANCELLED;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * For tests only: the code that the next orders are answered with.
	 */
	public void setBillingAnswer(int code) {
		billingAnswer = code;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	/**
	 * Orders the paycode; a success answer carries OrderId, Paycode and TradeID.
	 */
	public void order(Context context, final String paycode, final OnPurchaseListener listener) {
		final int code = billingAnswer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> info = null;
				if (code == ORDER_OK || code == AUTH_OK || code == ORDER_OK_SMS) {
					info = new HashMap<String, String>();
					info.put("OrderId", "mm" + SystemClock.elapsedRealtime());
					info.put("Paycode", paycode);
					info.put("TradeID", "trade" + SystemClock.uptimeMillis());
				}
				listener.onBillingFinish(code, info);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
		case ORDER_OK_SMS:
			return "订购成功";
		case AUTH_OK:
			return "已订购";
		case BILL_CANCELLED:
			return "用户取消，未支付";
		default:
			return "未知错误(" + code + ")";
		}
	}
}
