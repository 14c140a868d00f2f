/*
 * Checks SystemAPI requests against the test server: notification fetches that carry a per-user
 * max_id saved from earlier answers, activation and version checks sent to the app service path,
 * sign-in with device and channel data, game start, and feedback. It also checks how a server
 * error reaches the callback. Recorder collects the callback events in order along with the last
 * response body.
 */
package com.sina.mgp.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sina.mgp.SdkTesting;
import com.sina.mgp.SdkTesting.Recorder;
import static com.sina.mgp.SdkTesting.call;
import com.sina.mgp.server.PlatformServer;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemAPITest extends SdkTesting {

	@Test
	public void systemMessagesSendTheMaxIdRememberedForTheUser() throws Exception {
		SdkTesting.signIn(context, "u1");
		// The server holds three messages with ids 3, 4 and 6 and types 1, 2 and 2.
		server.addMessage(3, 1, "公告");
		server.addMessage(4, 2, "好友消息");
		server.addMessage(6, 2, "新消息");
		Recorder first = call(r -> new SystemAPI().getAllMsg(r));
		assertEquals(Arrays.asList("start", "complete"), first.events);
		assertEquals(3, new JSONObject(first.response).getJSONArray("messages").length());
		Map<String, String> sent = server.last("mgp/notification/show").params;
		// The first fetch for a user sends max_id 0 and native 1; getAllMsg sends no type.
		assertEquals("0", sent.get("max_id"));
		assertFalse(sent.containsKey("type"));
		assertEquals("1", sent.get("native"));

		call(r -> new SystemAPI().getSystemMsg(r));
		sent = server.last("mgp/notification/show").params;
		// After the first answer the id 6 is remembered for u1 and sent on the next fetch;
		// getSystemMsg adds type 1.
		assertEquals("6", sent.get("max_id"));
		assertEquals("1", sent.get("type"));

		SdkTesting.signIn(context, "u2");
		call(r -> new SystemAPI().getSystemMsg(2, 3, 20, r));
		sent = server.last("mgp/notification/show").params;
		// The remembered id belongs to one user: after switching to u2 max_id is back to 0, and
		// the three-argument form sends type, page and count.
		assertEquals("0", sent.get("max_id"));
		assertEquals(Arrays.asList("2", "3", "20"), Arrays.asList(sent.get("type"), sent.get("page"), sent.get("count")));
	}

	@Test
	public void onlyATypeTwoMessageWithAnIdIsRemembered_andBadJsonIsStillForwarded() throws Exception {
		SystemAPI api = new SystemAPI();
		Recorder recorder = new Recorder();
		// Fed to SaveDataListener directly, this list leaves 5 remembered: not the type-1 id 9,
		// not the id 0 or the missing id, and not the later 7. A body that isn't JSON is still
		// passed on to the callback.
		api.new SaveDataListener(recorder).onComplete(
				"{\"messages\":[{\"type\":1,\"id\":9},{\"type\":2,\"id\":0},{\"type\":2},{\"type\":2,\"id\":5},{\"type\":2,\"id\":7}]}");
		api.new SaveDataListener(recorder).onComplete("not json");
		assertEquals("not json", recorder.response);
		api.getSystemMsg(new Recorder());
		// getSystemMsg is not run through call here, so the test polls until its request arrives.
		SdkTesting.waitUntil(() -> server.last("mgp/notification/show") != null);
		assertEquals("5", server.last("mgp/notification/show").params.get("max_id"));
	}

	@Test
	public void activateAndCheckVersionGoToTheAppService() throws Exception {
		Recorder activated = call(r -> new SystemAPI().activate("token1", "key1", r));
		assertEquals("sngactivate", new JSONObject(activated.response).getJSONObject("request").get("cmd"));
		PlatformServer.Request sent = server.last("appsvc/appsvc.php");
		assertEquals("POST", sent.method);
		// Activation posts the token and app key along with a fixed bizid of 28.
		assertEquals(Arrays.asList("token1", "key1", "28"),
				Arrays.asList(sent.params.get("access_token"), sent.params.get("appkey"), sent.params.get("bizid")));

		call(r -> new SystemAPI().checkVersion(context, r));
		sent = server.last("appsvc/appsvc.php");
		assertEquals("GET", sent.method);
		// checkVersion reads the version code, version name and package from the context and sends
		// them by GET with the channel id.
		assertEquals(Arrays.asList("appversioninfo", "1", "1.0", "com.calroza.dragonRun_test", "daiji_001"),
				Arrays.asList(sent.params.get("cmd"), sent.params.get("versionCode"), sent.params.get("versionName"),
						sent.params.get("packageName"), sent.params.get("channelid")));
	}

	@Test
	public void signInReportsTheDeviceAppAndChannel() throws Exception {
		Recorder recorder = call(r -> new SystemAPI().signIn(context, r));
		assertEquals(Arrays.asList("start", "complete"), recorder.events);
		Map<String, String> sent = server.last("mgp/app/signin.json").params;
		assertEquals(Arrays.asList("com.calroza.dragonRun_test", "1", "daiji_001"),
				Arrays.asList(sent.get("package"), sent.get("app_version"), sent.get("channelid")));
		// phoneid is expected to be 32 characters long; net_info only has to be present.
		assertEquals(32, sent.get("phoneid").length());
		assertTrue(sent.containsKey("net_info"));
	}

	@Test
	public void startGameAsksForPower() throws Exception {
		call(r -> new SystemAPI().startGame(r));
		// need_power defaults to 0 and takes the second argument when one is given.
		assertEquals("0", server.last("mgp/app/start.json").params.get("need_power"));
		call(r -> new SystemAPI().startGame(r, 5));
		assertEquals("5", server.last("mgp/app/start.json").params.get("need_power"));
	}

	@Test
	public void feedbackSendsThePhoneNumberOnlyWhenGiven() throws Exception {
		call(r -> new SystemAPI().suggest("很好玩", "", r));
		Map<String, String> sent = server.last("mgp/suggest/send.json").params;
		assertEquals(Arrays.asList("很好玩", "com.calroza.dragonRun_test", "1.0"),
				Arrays.asList(sent.get("content"), sent.get("game_package"), sent.get("game_version")));
		// An empty phone number leaves moble out of the request altogether.
		assertFalse(sent.containsKey("moble"));
		call(r -> new SystemAPI().suggest("卡顿", "13800000000", r));
		assertEquals("13800000000", server.last("mgp/suggest/send.json").params.get("moble"));
	}

	@Test
	public void aServerErrorReachesOnError() throws Exception {
		// Pointing the base URL at a path the server lacks makes it answer with an error, so the
		// callback gets "error" after "start" and the body carries the server's message.
		BaseApi.baseUrlSng = server.url() + "missing/";
		Recorder recorder = call(r -> new SystemAPI().startGame(r));
		assertEquals(Arrays.asList("start", "error"), recorder.events);
		assertTrue(recorder.response.contains("no such path"));
	}
}
