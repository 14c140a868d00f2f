/*
 * Checks the invite and show-off calls, which send friend ids joined by commas plus a message
 * packed as URL-encoded JSON in a "data" parameter. It also checks the feed call, which posts text
 * with mentions and switches to an upload path when an image file is given. Tests read the last
 * request a path received on the test server and the raw body the callback got.
 */
package com.sina.mgp.sdk.api;

import static com.sina.mgp.SdkTesting.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.mgp.SdkTesting;
import com.sina.mgp.server.PlatformServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractionAPITest extends SdkTesting {

	/**
	 * The message travels URL-encoded, so it is decoded as UTF-8 before its text, url and
	 * invite_logo fields are read.
	 */
	private JSONObject data(String path) throws Exception {
		return new JSONObject(URLDecoder.decode(server.last(path).params.get("data"), "utf-8"));
	}

	@Test
	public void invitingAFriendSendsTheMessage() throws Exception {
		SdkTesting.Recorder recorder = call(r -> new InteractionAPI().invate("1001", "一起玩", r));
		assertEquals("1001", new JSONObject(recorder.response).getJSONArray("invitation").getJSONObject(0).get("recipient_id"));
		assertEquals("1001", server.last("mgp/friend/invite.json").params.get("uids"));
		JSONObject data = data("mgp/friend/invite.json");
		assertEquals(Arrays.asList("一起玩", ""), Arrays.asList(data.get("text"), data.get("url")));
		// With no image argument the invite_logo key is left out entirely rather than sent empty.
		assertFalse(data.has("invite_logo"));
	}

	@Test
	public void invitingManyJoinsTheIds_andNoIdsSendNothing() throws Exception {
		// Empty ids are dropped before joining, so {"", "1001", "999"} becomes "1001,999"; the
		// server's answer lists 999 under failures.
		SdkTesting.Recorder recorder = call(r -> new InteractionAPI().invate(new String[] { "", "1001", "999" }, "hi",
				"http://img/x.png", r));
		assertEquals("1001,999", server.last("mgp/friend/invite.json").params.get("uids"));
		assertEquals("999", new JSONObject(recorder.response).getJSONArray("failures").getJSONObject(0).get("uid"));
		assertEquals("http://img/x.png", data("mgp/friend/invite.json").get("invite_logo"));

		// An empty id array and a null id array must reach neither the network nor the callback.
		// The startGame request made after them joins the first invite to give a total of two, so
		// neither call sent anything.
		SdkTesting.Recorder none = new SdkTesting.Recorder();
		new InteractionAPI().invate(new String[0], "hi", none);
		new InteractionAPI().showOffByMessage(null, "hi", "", none);
		call(r -> new SystemAPI().startGame(r));
		assertEquals(2, server.requests.size());
		assertTrue(none.events.isEmpty());
	}

	@Test
	public void showingOffByMessageSendsToEachFriend() throws Exception {
		call(r -> new InteractionAPI().showOffByMessage(new String[] { "1001", "1002" }, "我赢了", "http://img/x.png", r));
		assertEquals("1001,1002", server.last("mgp/friend/showoff.json").params.get("uids"));
		assertEquals("我赢了", data("mgp/friend/showoff.json").get("text"));
	}

	@Test
	public void showingOffByFeedPostsTheTextWithMentionsAndTheImage() throws Exception {
		call(r -> new InteractionAPI().showOffByFeed(new String[] { "a", "b" }, "win", null, r));
		Map<String, String> sent = server.last("statuses/update.json").params;
		// Without an image each name is appended as " @name" and lat and long are sent as 0, so
		// {"a","b"} with "win" gives "win @a @b".
		assertEquals(Arrays.asList("win @a @b", "0", "0"), Arrays.asList(sent.get("status"), sent.get("lat"), sent.get("long")));

		File image = File.createTempFile("shot", ".png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff, '\r', '\n' };
		Files.write(image.toPath(), bytes);
		// With an image path the call goes to statuses/upload.json, with the text as status and
		// the file's unchanged bytes as the pic part; the answer reports their count as pic_size.
		SdkTesting.Recorder recorder = call(r -> new InteractionAPI().showOffByFeed(null, "看我", image.getPath(), r));
		PlatformServer.Request upload = server.last("statuses/upload.json");
		assertEquals("看我", upload.params.get("status"));
		assertArrayEquals(bytes, upload.files.get("pic"));
		assertEquals(bytes.length, new JSONObject(recorder.response).getInt("pic_size"));
	}
}
