/*
 * Checks that the gift calls turn their arguments into the parameters the test server records, one
 * request per call. Every test runs signed in as "u1" and reads only the newest request to a path,
 * so a later call to the same path replaces what an earlier one left there.
 */
package com.sina.mgp.sdk.api;

import static com.sina.mgp.SdkTesting.call;
import static org.junit.Assert.assertEquals;

import com.sina.mgp.SdkTesting;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftAPITest extends SdkTesting {

	/**
	 * Every test needs a signed-in user, because the uid values the tests assert come from this
	 * account.
	 */
	@Before
	public void signIn() {
		SdkTesting.signIn(context, "u1");
	}

	/**
	 * Returns the parameters of the most recent request to path; earlier requests to the same path
	 * can't be reached through it.
	 */
	private Map<String, String> sent(String path) {
		return server.last(path).params;
	}

	@Test
	public void giftListsAskByStatusForTheSignedInUser() throws Exception {
		// The recorder keeps the body the server answered, and its "request" object echoes the uid
		// the server saw, which shows the call carried the account.
		SdkTesting.Recorder recorder = call(r -> new GiftAPI().getAllGift(10, 1, r));
		assertEquals("u1", new JSONObject(recorder.response).getJSONObject("request").get("uid"));
		assertEquals("GET", server.last("mgp/gift/show.json").method);
		// getAllGift is expected to send status 0 and gift_key 0, while the unreceived list
		// differs only in sending status 1.
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(sent("mgp/gift/show.json").get("status"), sent("mgp/gift/show.json").get("gift_key")));
		call(r -> new GiftAPI().getAllUnreceivedGift(10, 1, r));
		assertEquals("1", sent("mgp/gift/show.json").get("status"));
	}

	@Test
	public void givingSendsTheGiftItsCountAndTheGiver() throws Exception {
		call(r -> new GiftAPI().give(42L, 7, "送你", 3, r));
		Map<String, String> sent = sent("mgp/gift/give.json");
		assertEquals(Arrays.asList("42", "7", "送你", "3", "u1"), Arrays.asList(sent.get("targer_user"),
				sent.get("gift_key"), sent.get("description"), sent.get("count"), sent.get("uid")));
		// givePower reuses the give path: the test expects gift_key 10001 and count 1 whatever
		// text is passed.
		call(r -> new GiftAPI().givePower(43L, "体力", r));
		sent = sent("mgp/gift/give.json");
		assertEquals(Arrays.asList("43", "10001", "1"), Arrays.asList(sent.get("targer_user"), sent.get("gift_key"), sent.get("count")));
	}

	@Test
	public void givingWithNoticeCarriesTheMessageData() throws Exception {
		call(r -> new GiftAPI().giveWithNotify(42L, 7, "送你", 1, "快来领", "http://img/x.png", r));
		Map<String, String> sent = sent("mgp/gift/give.json");
		assertEquals("1", sent.get("notification"));
		// notify_data arrives URL-encoded, so it is decoded as UTF-8 before parsing; url is
		// expected to be empty because giveWithNotify takes no link.
		JSONObject data = new JSONObject(URLDecoder.decode(sent.get("notify_data"), "utf-8"));
		assertEquals(Arrays.asList("快来领", "", "http://img/x.png"),
				Arrays.asList(data.get("text"), data.get("url"), data.get("invite_logo")));
	}

	@Test
	public void notifyAndReceiveSendTheGiftIds() throws Exception {
		call(r -> new GiftAPI().notify(9, r));
		assertEquals("9", sent("mgp/gift/notify.json").get("gift_id"));
		// A single id, an int array joined by commas, an empty array (sent as "") and a ready-made
		// string all go to receive_batch under gift_ids; for example {3, 7, 12} becomes "3,7,12".
		call(r -> new GiftAPI().receive(5, r));
		assertEquals("5", sent("mgp/gift/receive_batch.json").get("gift_ids"));
		call(r -> new GiftAPI().receive(new int[] { 3, 7, 12 }, r));
		assertEquals("3,7,12", sent("mgp/gift/receive_batch.json").get("gift_ids"));
		call(r -> new GiftAPI().receive(new int[0], r));
		assertEquals("", sent("mgp/gift/receive_batch.json").get("gift_ids"));
		call(r -> new GiftAPI().receive("4,8", r));
		assertEquals("4,8", sent("mgp/gift/receive_batch.json").get("gift_ids"));
	}
}
