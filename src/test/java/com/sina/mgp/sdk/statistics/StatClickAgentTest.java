/*
 * Checks the statistics agent's files and uploads. Events are appended to a log under getLogPath
 * after a device line, and errors go to a separate file. Login and register data is uploaded to
 * the test server, and the local file is removed only when the upload succeeds. It also covers how
 * NetWorkHelper reads the connectivity state and how FileUtils appends, reads and deletes.
 */
package com.sina.mgp.sdk.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sina.mgp.SdkTesting;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StatClickAgentTest extends SdkTesting {

	private File file(String name) {
		return new File(StatClickAgent.getLogPath(context), name);
	}

	/**
	 * Builds an ordered map from alternating keys and values, so logged values keep the order
	 * given; an odd count throws.
	 */
	private static LinkedHashMap<String, String> map(String... keysAndValues) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * Sets what ConnectivityManager reports for one network type; the other types keep their
	 * earlier state.
	 */
	private void network(int type, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, TelephonyManager.NETWORK_TYPE_LTE, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
	}

	@Test
	public void eventsGoToTheLogAfterTheDeviceLine() throws Exception {
		StatClickAgent.onEvent(context, "InviteFriendUI", "1", "c", "l", null);
		StatClickAgent.onEvent(context, map("a", "1", "b", "2"));
		assertEquals("bG9n", StatClickAgent.LOG_NAME);
		List<String> lines = Files.readAllLines(file(StatClickAgent.LOG_NAME).toPath());
		// The first line describes the device, with channel, package and version name in fields 5
		// to 7; each event then follows on its own line.
		assertEquals(3, lines.size());
		String[] device = lines.get(0).split("\\|");
		assertEquals(Arrays.asList("daiji_001", "com.calroza.dragonRun_test", "1.0"), Arrays.asList(device).subList(5, 8));
		// The five-argument onEvent writes its values, a timestamp and a trailing bar, and the
		// null last argument leaves nothing after that bar.
		assertTrue(lines.get(1).matches("InviteFriendUI\\|1\\|c\\|l\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|"));
		// A map event writes only its values, joined by bars.
		assertEquals("1|2", lines.get(2));
	}

	@Test
	public void anErrorWritesTheEventAndTheErrorText() throws Exception {
		StatClickAgent.onError(context, map("page", "pay"), "boom");
		// The event's values and the error text are separated by CR LF.
		assertEquals("pay\r\nboom", new String(Files.readAllBytes(file(StatClickAgent.ERROR_NAME).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aLoginIsUploadedAndItsFileRemoved_unlessTheUploadFails() throws Exception {
		// A login that uploads returns true and deletes the login file; the uploaded text ends
		// with the user id and CR LF.
		assertTrue(StatClickAgent.onLoginSuccess(context, "u1"));
		assertFalse(file("login").exists());
		String uploaded = new String(server.last("mgp/statistics/upload.json").files.get("file"), StandardCharsets.UTF_8);
		assertTrue(uploaded.contains("loginsuccess|") && uploaded.endsWith("|u1\r\n"));

		// With the server stopped the upload fails, onLoginSuccess returns false and the file is
		// kept.
		server.stop();
		assertFalse(StatClickAgent.onLoginSuccess(context, "u1"));
		assertTrue(file("login").exists());
	}

	@Test
	public void registeringUploadsTheRegisterAndMainLogs_onlyWithANetwork() throws Exception {
		// With neither network connected onRegister does nothing: APPKEY stays null and no
		// register file appears. The sleep gives any background work time to show up.
		StatClickAgent.APPKEY = null;
		network(ConnectivityManager.TYPE_WIFI, false);
		network(ConnectivityManager.TYPE_MOBILE, false);
		StatClickAgent.onRegister(context, "u1", "key2");
		Thread.sleep(200);
		assertEquals(null, StatClickAgent.APPKEY);
		assertFalse(file("register").exists());

		// Once Wi-Fi is up, APPKEY is set at once, and the register and main logs are uploaded in
		// the background as two requests, after which both files are gone.
		network(ConnectivityManager.TYPE_WIFI, true);
		StatClickAgent.onEvent(context, map("a", "1"));
		StatClickAgent.onRegister(context, "u1", "key2");
		assertEquals("key2", StatClickAgent.APPKEY);
		SdkTesting.waitUntil(() -> server.requests.size() == 2 && !file(StatClickAgent.LOG_NAME).exists() && !file("register").exists());
	}

	@Test
	public void theNetworkTypeIsWifiMobileWithItsSubtypeOrUnknown() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, true);
		network(ConnectivityManager.TYPE_MOBILE, true);
		// When both networks are up, Wi-Fi wins and reports "2" with subtype "Unknown"; mobile
		// alone reports "1" with its subtype name; no connection gives "Unknown" twice.
		assertArrayEquals(new String[] { "2", "Unknown" }, NetWorkHelper.getNetType(context));
		network(ConnectivityManager.TYPE_WIFI, false);
		String subtype = context.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtypeName();
		assertArrayEquals(new String[] { "1", subtype }, NetWorkHelper.getNetType(context));
		assertTrue(NetWorkHelper.isMobile(context) && NetWorkHelper.isNetAvailable(context));
		network(ConnectivityManager.TYPE_MOBILE, false);
		assertArrayEquals(new String[] { "Unknown", "Unknown" }, NetWorkHelper.getNetType(context));
		assertFalse(NetWorkHelper.isNetAvailable(context));

		network(ConnectivityManager.TYPE_WIFI, true);
		// With no requested permissions the type is "Unknown" even though Wi-Fi is up.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).requestedPermissions = new String[0];
		assertEquals("Unknown", NetWorkHelper.getNetType(context)[0]);
	}

	@Test
	public void fileUtilsAppendReadAndDelete() throws Exception {
		String dir = context.getCacheDir() + "/stat/sub/";
		FileUtils.appendFile("a\r\n", dir, "f");
		FileUtils.appendFile("b", dir, "f");
		// appendFile creates missing folders and adds text at the end, and readString returns the
		// text without its line breaks: "a\r\n" then "b" read back as "ab". A file that doesn't
		// exist reads as "".
		assertEquals("ab", FileUtils.readString(context, dir, "f"));
		assertEquals("", FileUtils.readString(context, dir, "missing"));
		FileUtils.appendFile("c", context.getCacheDir() + "/stat/", "g");
		FileUtils.deleteFiles(dir + "f");
		assertFalse(new File(dir, "f").exists());
		FileUtils.appendFile("d", dir, "h");
		// Deleting a directory path removes its files and subfolders but keeps the folder itself.
		FileUtils.deleteFiles(context.getCacheDir() + "/stat");
		assertTrue(new File(context.getCacheDir(), "stat").isDirectory());
		assertEquals(0, new File(context.getCacheDir(), "stat").list().length);
	}
}
