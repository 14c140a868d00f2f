/*
 * Checks how RankAPI's query, show, my-rank and upload calls map their arguments onto rank_key,
 * rank_group, scope and the optional fields sent to the test server. Tests set the api's
 * receive_gift, ch and c before calling, and each assertion reads the last request made to one
 * path.
 */
package com.sina.mgp.sdk.api;

import static com.sina.mgp.SdkTesting.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sina.mgp.SdkTesting;
import com.sina.mgp.sdk.bean.Score;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankAPITest extends SdkTesting {
	/**
	 * JUnit builds a new test instance for each test method, so settings made on api don't carry
	 * over between tests.
	 */
	private final RankAPI api = new RankAPI();

	private Map<String, String> sent(String path) {
		return server.last(path).params;
	}

	@Test
	public void queryLeavesOutPeriodAndScoreWhenNotPositive() throws Exception {
		call(r -> api.query(1, 2, RankAPI.SCOPE_ALL, 0, 0, r));
		Map<String, String> sent = sent("mgp/rank/order.json");
		// SCOPE_ALL is sent as "1". Period and score are left out when 0, and receive_gift_status
		// is sent only after setReceive_gift(true).
		assertEquals(Arrays.asList("1", "2", "1"), Arrays.asList(sent.get("rank_key"), sent.get("rank_group"), sent.get("scope")));
		assertFalse(sent.containsKey("period") || sent.containsKey("score") || sent.containsKey("receive_gift_status"));

		api.setReceive_gift(true);
		call(r -> api.query(1, 2, RankAPI.SCOPE_FRIEND, 3, 150, r));
		sent = sent("mgp/rank/order.json");
		// Positive values are sent as given: period 3 and score 150.
		assertEquals(Arrays.asList("3", "150", "1"), Arrays.asList(sent.get("period"), sent.get("score"), sent.get("receive_gift_status")));

		call(r -> api.queryTotalrankInAttention(4, 0, r));
		sent = sent("mgp/rank/order.json");
		// The total-rank variant sends rank_key 0, puts its first argument in rank_group and sends
		// scope 2.
		assertEquals(Arrays.asList("0", "4", "2"), Arrays.asList(sent.get("rank_key"), sent.get("rank_group"), sent.get("scope")));
	}

	@Test
	public void showPagesSendCountAndPage() throws Exception {
		call(r -> api.showRankInAll(1, 20, 2, r));
		Map<String, String> sent = sent("mgp/rank/show.json");
		// showRankInAll(1, 20, 2) is expected to send rank_key 1, rank_group 0, scope 1, count 20
		// and page 2, and no period.
		assertEquals(Arrays.asList("1", "0", "1", "20", "2"), Arrays.asList(sent.get("rank_key"), sent.get("rank_group"),
				sent.get("scope"), sent.get("count"), sent.get("page")));
		assertFalse(sent.containsKey("period"));
		call(r -> api.showTotalRankInFriendForHistory(3, 5, 10, 1, r));
		sent = sent("mgp/rank/show.json");
		// For the friend history variant the first argument becomes rank_group, scope is 0 and the
		// second argument becomes period 5.
		assertEquals(Arrays.asList("0", "3", "0", "5"), Arrays.asList(sent.get("rank_key"), sent.get("rank_group"),
				sent.get("scope"), sent.get("period")));
	}

	@Test
	public void myRankSendsNoPaging() throws Exception {
		call(r -> api.showMyRankInAttention(1, 20, 2, r));
		Map<String, String> sent = sent("mgp/rank/my_rank.json");
		assertEquals(Arrays.asList("1", "0", "2"), Arrays.asList(sent.get("rank_key"), sent.get("rank_group"), sent.get("scope")));
		// my_rank takes count and page arguments but is expected not to send them.
		assertFalse(sent.containsKey("count") || sent.containsKey("page"));
	}

	@Test
	public void uploadingAScoreSignsChannelScoreAndC() throws Exception {
		call(r -> new RankAPI().update(500, "game1", r));
		Map<String, String> sent = sent("mgp/rank/update.json");
		// The two-argument update defaults rank_key and rank_group to 1 and sends the default ch
		// value.
		assertEquals(Arrays.asList("1", "1", "500", "game1", "daiji_001"), Arrays.asList(sent.get("rank_key"),
				sent.get("rank_group"), sent.get("score"), sent.get("game_id"), sent.get("ch")));

		api.ch = "abc";
		api.c = "xyz";
		// Once ch and c are set, the c sent is not "xyz" but a value derived from the request,
		// which the test pins; the request goes by POST.
		call(r -> api.update(2, 3, 120, "game1", r));
		sent = sent("mgp/rank/update.json");
		assertEquals("POST", server.last("mgp/rank/update.json").method);
		assertEquals(Arrays.asList("abc", "80ae021626fd08dec1283555f954cab7"), Arrays.asList(sent.get("ch"), sent.get("c")));
	}

	@Test
	public void batchUploadSendsTheScoresAsJsonSignedWithoutThem() throws Exception {
		api.ch = "abc";
		api.c = "xyz";
		// Batch upload sends the scores, in list order, as a URL-encoded JSON array in data,
		// together with game_id, ch and a pinned c.
		call(r -> api.update(Arrays.asList(new Score(1, 0, 10), new Score(2, 1, 20)), "game1", r));
		Map<String, String> sent = sent("mgp/rank/update_multi.json");
		JSONArray data = new JSONArray(URLDecoder.decode(sent.get("data"), "utf-8"));
		assertEquals(2, data.length());
		assertEquals(Arrays.asList(2, 1, 20), Arrays.asList(data.getJSONObject(1).get("rank_key"),
				data.getJSONObject(1).get("rank_group"), data.getJSONObject(1).get("score")));
		assertEquals(Arrays.asList("game1", "abc", "70fb874a43097a25234382390c0baeb3"),
				Arrays.asList(sent.get("game_id"), sent.get("ch"), sent.get("c")));
	}
}
