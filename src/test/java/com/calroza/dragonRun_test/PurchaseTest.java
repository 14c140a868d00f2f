/*
 * Drives MainActivity's two pay paths under Robolectric against SkyPayServer and Purchase, whose
 * answers each test sets, and checks the toast the player sees. The last two tests feed results
 * straight into the handler and the listener.
 */
package com.calroza.dragonRun_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.mgp.sdk.Session;
import com.skymobi.pay.sdk.SkyPayServer;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets start-up finish, including the init toast that the first test reads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Both answers live in singletons that outlast a test, so they are set back to unpaid and
		// cancelled for the next one.
		SkyPayServer.getInstance().setPaid(false);
		Purchase.getInstance().setBillingAnswer(Purchase.BILL_CANCELLED);
	}

	/**
	 * Runs a purchase: the progress dialog shows until the answer, which the player is told.
	 */
	private String buy(Runnable purchase) {
		// Cleared first so the toast returned is this purchase's and not an earlier one.
		ShadowToast.reset();
		purchase.run();
		// Checked before idling: the dialog must already show when the call returns, and close
		// only once the looper delivers the answer.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startingInitialisesBothSdksAndShowsTheMmResult() {
		assertNotNull(Session.getInstance());
		assertSame(activity, SKPayment.GetInstance().mActivity);
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSkymobiPayPointIsBoughtOnlyWhenTheSdkSaysPaid() {
		assertEquals("购买失败", buy(() -> activity.skyPay("4")));
		SkyPayServer.getInstance().setPaid(true);
		assertEquals("购买成功", buy(() -> activity.skyPay("4")));
	}

	@Test
	public void anMmPaycodeIsBoughtOnlyWhenTheSdkSaysPaid() {
		assertEquals("购买失败", buy(() -> activity.mmOrder("30000000000001")));
		Purchase.getInstance().setBillingAnswer(Purchase.ORDER_OK);
		assertEquals("购买成功", buy(() -> activity.mmOrder("30000000000001")));
	}

	@Test
	public void aSkymobiResultOtherThanMsgCode100IsAFailure() {
		ShadowToast.reset();
		// Bypasses the SDK: the handler gets message 1000 with a result string whose msg_code is
		// 101, which must be shown as a failure.
		new SKPayHandle().obtainMessage(1000, "msg_code=101&error_code=5").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codes102_104And1001AreBought_othersNot() {
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("OrderId", "o1");
		// 401 is the one rejected code tried; each code gets a fresh toast and a drained looper.
		for (int code : new int[] { 102, 104, 1001, 401 }) {
			ShadowToast.reset();
			listener.onBillingFinish(code, info);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(code == 401 ? "购买失败" : "购买成功", ShadowToast.getTextOfLatestToast());
		}
	}
}
