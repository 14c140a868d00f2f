/*
 * Drives the payment flow against the test server. pay first posts an order request to pay.php and
 * shows a confirm dialog; on confirm it posts a pay request for the returned order id. The outcome
 * goes to the caller's listener and to every listener in the static PayAPI.payListener list, which
 * the flow empties afterwards. The work runs off the test thread, so tests poll with waitUntil for
 * the dialog or for a listener field to change.
 */
package com.sina.mgp.sdk.api;

import static com.sina.mgp.SdkTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sina.mgp.SdkTesting;
import com.sina.mgp.sdk.api.callback.PayListener;
import com.sina.mgp.sdk.ui.PayUI;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayAPITest extends SdkTesting {
	private Activity game;
	/**
	 * caller is passed to pay directly, while watcher is only added to the static list, so
	 * comparing the two shows the result reaches both routes.
	 */
	private final Outcome caller = new Outcome();
	private final Outcome watcher = new Outcome();

	/**
	 * Records the last order id or error message; the fields are volatile because callbacks arrive
	 * on another thread while the test thread polls them.
	 */
	static class Outcome implements PayListener {
		volatile String paid;
		volatile String error;

		@Override
		public void onPayError(String msg) {
			error = msg;
		}

		@Override
		public void onPaySucess(String orderId) {
			paid = orderId;
		}
	}

	@Before
	public void setUp() {
		SdkTesting.signIn(context, "u1");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// payListener is static and outlives each test, so it is cleared both before and after,
		// and listeners from one test never hear another's payments.
		PayAPI.payListener.clear();
	}

	@After
	public void tearDown() {
		PayAPI.payListener.clear();
	}

	/**
	 * A ProgressDialog is also an AlertDialog and shows while the order is requested, so the wait
	 * skips it until the confirm dialog appears.
	 */
	private AlertDialog confirmDialog() throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks the button, then blocks until the listener got either outcome; a flow that reports
	 * neither would stall the wait.
	 */
	private void answer(int button, Outcome outcome) throws Exception {
		confirmDialog().getButton(button).performClick();
		waitUntil(() -> outcome.paid != null || outcome.error != null);
	}

	@Test
	public void payingAsksForASignedOrderAndPaysItWhenTheServerSaysPaid() throws Exception {
		server.setPaid(true);
		PayAPI.payListener.add(watcher);
		new PayAPI().pay(game, "6.00", "复活", caller);
		confirmDialog();
		Map<String, String> order = server.last("pay.php").params;
		// The order request carries the app key as source, the user, method "order", the amount,
		// the description and a signature checked against a fixed value; pt is sent only when the
		// caller passes one.
		assertEquals(Arrays.asList("appkey1", "u1", "order", "6.00", "复活", "0adc56f2fbe783471d3b8e255c63179b"),
				Arrays.asList(order.get("source"), order.get("uid"), order.get("method"), order.get("amount"),
						order.get("desc"), order.get("signature")));
		assertFalse(order.containsKey("pt"));
		answer(DialogInterface.BUTTON_POSITIVE, caller);
		assertEquals("ord1001", caller.paid);
		assertEquals("ord1001", watcher.paid);
		// After confirming, the last pay.php request switches to method "pay" and carries the id
		// the order step returned.
		assertEquals(Arrays.asList("pay", "ord1001"),
				Arrays.asList(server.last("pay.php").params.get("method"), server.last("pay.php").params.get("order_id")));
	}

	@Test
	public void anUnpaidOrderIsAnError() throws Exception {
		new PayAPI().pay(game, "2.00", "补充火腿", "pt1", caller);
		confirmDialog();
		assertEquals("pt1", server.last("pay.php").params.get("pt"));
		answer(DialogInterface.BUTTON_POSITIVE, caller);
		assertNull(caller.paid);
		// Unless setPaid(true) is called the server reports the order unpaid, and this reaches the
		// caller as an error, not a success.
		assertEquals("未支付", caller.error);
	}

	@Test
	public void cancellingIsAnErrorAndPaysNothing() throws Exception {
		new PayAPI().pay(game, "2.00", "补充火腿", caller);
		answer(DialogInterface.BUTTON_NEGATIVE, caller);
		assertEquals("取消支付", caller.error);
		// Cancelling sends no pay request: the last request is still the order.
		assertEquals("order", server.last("pay.php").params.get("method"));
	}

	@Test
	public void theServersErrorMessageReachesEveryListener() throws Exception {
		PayAPI.payListener.add(watcher);
		// An amount of "0" makes the server reject the order. Its message reaches both listeners,
		// the progress dialog is dismissed and the list is emptied.
		new PayAPI().pay(game, "0", "复活", caller);
		waitUntil(() -> caller.error != null);
		assertEquals("订单参数错误", caller.error);
		assertEquals("订单参数错误", watcher.error);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(PayAPI.payListener.isEmpty());
	}

	@Test
	public void withTheServerDownPayListenerIsToldAndEmptied() throws Exception {
		// Binding a socket and then closing it yields a local port with nothing listening, so the
		// connection fails; the error is shown as a toast and reported to both listeners.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		PayAPI.ordURL = "http://127.0.0.1:" + closed.getLocalPort() + "/pay.php";
		closed.close();
		PayAPI.payListener.add(watcher);
		new PayAPI().pay(game, "6.00", "复活", caller);
		waitUntil(() -> watcher.error != null);
		assertEquals(watcher.error, ShadowToast.getTextOfLatestToast());
		assertTrue(PayAPI.payListener.isEmpty());
		assertEquals(watcher.error, caller.error);
	}

	/**
	 * payInActivity starts PayUI by intent instead of showing the dialog over the game. The screen
	 * is built from that intent, and the first request is checked for the amount, description and
	 * pt passed in.
	 */
	private PayUI payOnScreen() throws Exception {
		new PayAPI().payInActivity(game, "6.00", "复活", "pt9", caller);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PayUI.class.getName(), intent.getComponent().getClassName());
		PayUI ui = Robolectric.buildActivity(PayUI.class, intent).setup().get();
		answer(DialogInterface.BUTTON_POSITIVE, caller);
		assertEquals(Arrays.asList("6.00", "复活", "pt9"), Arrays.asList(server.requests.get(0).params.get("amount"),
				server.requests.get(0).params.get("desc"), server.requests.get(0).params.get("pt")));
		return ui;
	}

	@Test
	public void payingOnThePayScreenReachesTheCallerAndClosesIt() throws Exception {
		server.setPaid(true);
		PayUI ui = payOnScreen();
		assertEquals("ord1001", caller.paid);
		// Either outcome finishes the pay screen.
		assertTrue(ui.isFinishing());
		assertTrue(PayAPI.payListener.isEmpty());
	}

	@Test
	public void anUnpaidOrderOnThePayScreenReachesTheCallerAndClosesIt() throws Exception {
		PayUI ui = payOnScreen();
		assertEquals("未支付", caller.error);
		assertTrue(ui.isFinishing());
	}
}
