/*
 * Tests framework helpers under Robolectric: FileCompressor zipping and extraction through
 * in-memory and temporary archives, IPHelper's Wi-Fi address and its fallback, DialogUtils' two
 * buttons, and how ColorLinearLayout2 passes fade durations to a state-list drawable. The zip
 * helper reads an archive back as name=content strings, so one list comparison checks names,
 * structure and bytes.
 */
package com.sina.mgp.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sina.mgp.framework.storage.file.FileCompressor;
import com.sina.mgp.framework.utils.ColorLinearLayout2;
import com.sina.mgp.framework.utils.DialogUtils;
import com.sina.mgp.framework.utils.IPHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilsTest {

	/**
	 * Zips into memory, then lists each entry as its name, plus "=" and its UTF-8 text for files;
	 * directories keep just their name.
	 */
	private static List<String> zip(File file, String entryName) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		FileCompressor.addToZip(out, file, entryName, null, true);
		// Closing finishes the last entry before the bytes are read back.
		out.close();
		List<String> entries = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			entries.add(entry.getName() + (entry.isDirectory() ? "" : "=" + new String(in.readAllBytes(), "UTF-8")));
		}
		return entries;
	}

	@Test
	public void zippingAFileOrADirectoryWithEverythingBelowIt() throws Exception {
		File docs = Files.createTempDirectory("docs").toFile();
		Files.write(new File(docs, "a.txt").toPath(), "A".getBytes("UTF-8"));
		new File(docs, "sub").mkdir();
		Files.write(new File(docs, "sub/b.txt").toPath(), "B".getBytes("UTF-8"));
		// The leading slashes of the requested name are gone from the stored entry.
		assertEquals(Arrays.asList("x/a.txt=A"), zip(new File(docs, "a.txt"), "//x/a.txt"));
		List<String> entries = zip(docs, "docs");
		// Sorted because the order of files from a directory walk is not fixed; directories appear
		// with a trailing slash.
		entries.sort(null);
		assertEquals(Arrays.asList("docs/", "docs/a.txt=A", "docs/sub/", "docs/sub/b.txt=B"), entries);
		try {
			// A missing file is reported as FileNotFoundException, not as an empty archive.
			zip(new File(docs, "missing"), null);
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	/**
	 * Writes a one-entry archive holding "A" under entryName, then runs the private extractZip
	 * through reflection.
	 */
	private static void extract(File archive, String entryName, File destination) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
		out.putNextEntry(new ZipEntry(entryName));
		out.write("A".getBytes("UTF-8"));
		out.close();
		Method extractZip = FileCompressor.class.getDeclaredMethod("extractZip", File.class, File.class);
		extractZip.setAccessible(true);
		try {
			extractZip.invoke(null, archive, destination);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers catch the exception that extractZip threw
			// itself.
			throw (Exception) e.getCause();
		}
	}

	@Test
	public void extractingWritesEachEntryInsideTheDestinationOnly() throws Exception {
		File dir = Files.createTempDirectory("unzip").toFile();
		// A normal entry lands under the destination, with its folders created.
		extract(new File(dir, "a.zip"), "docs/a.txt", new File(dir, "out"));
		assertEquals("A", new String(Files.readAllBytes(new File(dir, "out/docs/a.txt").toPath()), "UTF-8"));
		try {
			// "../a.txt" would resolve to the folder holding out, so extraction must fail and
			// write nothing there, which the next assertion checks.
			extract(new File(dir, "a.zip"), "../a.txt", new File(dir, "out"));
			fail();
		} catch (IOException expected) {
		}
		assertFalse(new File(dir, "a.txt").exists());
	}

	@Test
	public void theIpAddressIsWifisWhenWifiHasOne_elseAnInterfaces() throws Exception {
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Wi-Fi is enabled with a known address, which IPHelper must return in dotted form.
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 10, 0, 0, (byte) 200 }));
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("10.0.0.200", IPHelper.getInstance(RuntimeEnvironment.getApplication()).getIpAddress());
		// A connection info with no address set must make IPHelper use another interface's address
		// instead of reporting all zeros.
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		assertNotEquals("0.0.0.0", IPHelper.getInstance(RuntimeEnvironment.getApplication()).getIpAddress());
	}

	@Test
	public void eachDialogButtonCallsBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		DialogUtils.DialogCallBack callBack = new DialogUtils.DialogCallBack() {
			@Override
			public void onCompate() {
				calls.add("ok");
			}

			@Override
			public void onCancel() {
				calls.add("cancel");
			}
		};
		// A new dialog is built each round, so the positive button and then the negative button
		// are each clicked once on their own dialog.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			DialogUtils.dialogBuilder(activity, "标题", "内容", callBack);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "确认" : "取消", dialog.getButton(button).getText());
			dialog.getButton(button).performClick();
			// Drains the looper so the click's callback and the dismissal have run before the
			// checks.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
		// Each button called its own callback once, in click order.
		assertEquals(Arrays.asList("ok", "cancel"), calls);
	}

	@Test
	public void theFadeDurationsReachAStateListBackground() {
		// The overridden setters record what the layout passes in.
		final int[] fades = new int[2];
		StateListDrawable background = new StateListDrawable() {
			@Override
			public void setEnterFadeDuration(int ms) {
				fades[0] = ms;
			}

			@Override
			public void setExitFadeDuration(int ms) {
				fades[1] = ms;
			}
		};
		// The default durations are 600 ms each, and invalidateDrawable is the call that hands
		// them to the drawable.
		ColorLinearLayout2 layout = new ColorLinearLayout2(RuntimeEnvironment.getApplication());
		layout.invalidateDrawable(background);
		assertArrayEquals(new int[] { 600, 600 }, fades);
		// New durations show up at the next invalidateDrawable call.
		layout.setDurationEnterTime(100);
		layout.setDurationExiteTime(200);
		layout.invalidateDrawable(background);
		assertArrayEquals(new int[] { 100, 200 }, fades);
	}
}
