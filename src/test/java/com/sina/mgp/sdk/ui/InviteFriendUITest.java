/*
 * Drives the friend invite screen the way a game would. invateUI starts InviteFriendUI for a
 * result, and the screen loads the signed-in user's friends from the test server into a list
 * grouped under letter headers. The user picks up to five friends, and submit posts the invite and
 * returns the ids, which handleSngCallBack turns into the game's callback. Further tests cover
 * search, the letter sidebar, a missing account or layout, and server errors.
 */
package com.sina.mgp.sdk.ui;

import static com.sina.mgp.SdkTesting.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.mgp.SdkTesting;
import com.sina.mgp.sdk.api.BaseApi;
import com.sina.mgp.sdk.api.InteractionAPI;
import com.sina.mgp.sdk.api.callback.InviteCallBack;
import com.sina.mgp.sdk.statistics.FileUtils;
import com.sina.mgp.sdk.statistics.StatClickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendUITest extends SdkTesting {
	private Activity game;
	private ActivityController<InviteFriendUI> controller;

	@Before
	public void setUp() {
		SdkTesting.signIn(context, "u1");
		// An id stored in the "invite" preferences marks that friend as already invited, so 1003
		// is shown grey and can't be picked.
		context.getSharedPreferences("invite", Context.MODE_PRIVATE).edit().putLong("1003", 1L).commit();
	}

	/**
	 * Opens the screen as the game does, through invateUI, and waits for the friend list.
	 */
	private InviteFriendUI open(boolean waitForList) throws Exception {
		// A real game activity is needed so the intent invateUI starts can be read back from its
		// shadow.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		new InteractionAPI().invateUI(game, "来玩恐龙", "http://img/x.png");
		// invateUI is expected to start the screen for a result, so the intent is taken from that
		// queue and the screen is built from it as the system would.
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		controller = Robolectric.buildActivity(InviteFriendUI.class, intent).setup();
		InviteFriendUI ui = controller.get();
		if (waitForList) {
			// The list loads asynchronously, and the adapter is set only once the friends have
			// arrived.
			waitUntil(() -> ui.listviewFriend.getAdapter() != null);
		}
		return ui;
	}

	/**
	 * listUser holds header rows as well as friends, so the index matches the adapter position; an
	 * unknown name fails the test.
	 */
	private int rowOf(InviteFriendUI ui, String name) {
		for (int i = 0; i < ui.listUser.size(); i++) {
			if (ui.listUser.get(i).getUserName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private void tap(InviteFriendUI ui, String name) {
		ui.listviewFriend.performItemClick(null, rowOf(ui, name), 0);
	}

	private TextView row(InviteFriendUI ui, int position) {
		// The row's last child holds the name or header text.
		ViewGroup row = (ViewGroup) ui.friendAdapter.getView(position, null, ui.listviewFriend);
		return (TextView) row.getChildAt(row.getChildCount() - 1);
	}

	@Test
	public void invitingTwoFriendsReturnsTheirIdsToTheGame() throws Exception {
		InviteFriendUI ui = open(true);
		// The loading dialog is hidden once the list is shown, and the sidebar is visible.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, ui.sidebar.getVisibility());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ui.friendAdapter.getCount(); i++) {
			rows.add(row(ui, i).getText().toString());
		}
		// Friends are sorted under letter headers by the pinyin of their names, Latin names by
		// their own letters, and a name starting with a digit goes under "#" at the end.
		assertEquals(Arrays.asList("C", "陈静", "H", "韩梅梅", "何敏", "L", "李雷", "刘洋", "T", "Tom", "W", "王芳", "吴刚", "Z",
				"张伟", "赵磊", "#", "007"), rows);
		// The already-invited friend is drawn grey and the others black.
		assertEquals(Color.GRAY, row(ui, rowOf(ui, "韩梅梅")).getCurrentTextColor());
		assertEquals(Color.BLACK, row(ui, rowOf(ui, "何敏")).getCurrentTextColor());
		// The list fetches avatars from the server in the background, and the test waits for one
		// before going on.
		waitUntil(() -> server.last("avatar/1004.png") != null);
		// The button shows picked over maximum and stays disabled while nothing is picked.
		assertEquals("确定(0/5)", ui.btnSubmit.getText().toString());
		assertFalse(ui.btnSubmit.isEnabled());

		tap(ui, "李雷");
		tap(ui, "Tom");
		// Each pick adds a view to containSeleted and updates the count in the button.
		assertEquals(2, ui.containSeleted.getChildCount());
		assertEquals("确定(2/5)", ui.btnSubmit.getText().toString());
		assertTrue(ui.btnSubmit.isEnabled());

		ui.btnSubmit.performClick();
		waitUntil(ui::isFinishing);
		// Submit posts the ids in pick order, saves them in preferences as invited and finishes
		// with RESULT_OK.
		assertEquals("1001,1010", server.last("mgp/friend/invite.json").params.get("uids"));
		assertTrue(ui.preferences.contains("1001") && ui.preferences.contains("1010"));
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		// Taking the screen through pause, stop and destroy writes its statistics events, which
		// are expected with values 1 and 2.
		controller.pause().stop().destroy();
		String log = FileUtils.readString(context, StatClickAgent.getLogPath(context), StatClickAgent.LOG_NAME);
		assertTrue(log.contains("InviteFriendUI|1|") && log.contains("InviteFriendUI|2|"));

		final String[][] result = new String[2][];
		// The result is handed over the way onActivityResult would pass it; success lists both ids
		// and no failures.
		new InteractionAPI().handleSngCallBack(InteractionAPI.requestCode_invite, shadowOf(ui).getResultCode(),
				shadowOf(ui).getResultIntent(), new InviteCallBack() {
					@Override
					public void onSucess(String[] successIds, String[] failIds) {
						result[0] = successIds;
						result[1] = failIds;
					}

					@Override
					public void onFail() {
						throw new AssertionError();
					}
				});
		assertArrayEquals(new String[] { "1001", "1010" }, result[0]);
		assertArrayEquals(new String[0], result[1]);
	}

	@Test
	public void backLeavesWithoutAResult_andTheGameHearsOnFail() throws Exception {
		InviteFriendUI ui = open(true);
		tap(ui, "李雷");
		// Back finishes with RESULT_CANCELED even with a friend picked and posts no invite, so
		// handleSngCallBack then calls onFail.
		ui.findViewById(ui.getId("sinasdk_btn_back")).performClick();
		assertTrue(ui.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
		final boolean[] failed = new boolean[1];
		new InteractionAPI().handleSngCallBack(InteractionAPI.requestCode_invite, shadowOf(ui).getResultCode(), null,
				new InviteCallBack() {
					@Override
					public void onSucess(String[] successIds, String[] failIds) {
						throw new AssertionError();
					}

					@Override
					public void onFail() {
						failed[0] = true;
					}
				});
		assertTrue(failed[0]);
		assertNull(server.last("mgp/friend/invite.json"));
	}

	@Test
	public void atMostFiveFriends_andHeadersAndInvitedFriendsAreNotSelectable() throws Exception {
		InviteFriendUI ui = open(true);
		// Row 0 is a header and the other friend tapped is already invited, so neither tap picks
		// anyone.
		ui.listviewFriend.performItemClick(null, 0, 0);
		tap(ui, "韩梅梅");
		assertEquals(0, ui.listSelectedUser.size());
		for (String name : new String[] { "陈静", "何敏", "李雷", "刘洋", "Tom", "王芳" }) {
			tap(ui, name);
		}
		// Six taps leave five picked, because the sixth is refused with a toast.
		assertEquals(5, ui.listSelectedUser.size());
		assertEquals("最多邀请5位好友", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(5/5)", ui.btnSubmit.getText().toString());

		// Tapping a picked friend again removes them, and clicking a picked view removes that
		// friend, so five becomes three; indexOfUser returns -1 for an id that is no longer
		// picked.
		tap(ui, "陈静");
		ui.containSeleted.getChildAt(0).performClick();
		assertEquals(3, ui.containSeleted.getChildCount());
		assertEquals("确定(3/5)", ui.btnSubmit.getText().toString());
		assertEquals(-1, ui.indexOfUser(ui.listSelectedUser, "1004"));
	}

	@Test
	public void searchFiltersByNameOrPinyin_andDeleteClearsIt() throws Exception {
		InviteFriendUI ui = open(true);
		ui.etSearch.setText("li");
		// "li" keeps two friends by pinyin and drops the header rows, and the delete button
		// appears while there is text.
		assertEquals(Arrays.asList("李雷", "刘洋"), names(ui));
		assertEquals(View.VISIBLE, ui.btnDel.getVisibility());
		ui.etSearch.setText("王");
		assertEquals(Arrays.asList("王芳"), names(ui));
		ui.btnDel.performClick();
		// Clearing the search restores all 18 rows, headers included, and hides the delete button.
		assertEquals(18, ui.listUser.size());
		assertEquals(View.GONE, ui.btnDel.getVisibility());
	}

	private List<String> names(InviteFriendUI ui) {
		List<String> names = new ArrayList<String>();
		for (WeiboUser user : ui.listUser) {
			names.add(user.getUserName());
		}
		return names;
	}

	@Test
	public void theSideBarShowsTheLetterAndMovesTheListToIt() throws Exception {
		InviteFriendUI ui = open(true);
		// The sidebar shares its height evenly among its 28 characters, so aiming at the middle of
		// the slot for "L" (index 12) gives y = 12.5 × height / 28.
		float y = ("!ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('L') + 0.5f) * ui.sidebar.getHeight() / 28;
		long now = SystemClock.uptimeMillis();
		ui.sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView letter = (TextView) ui.findViewById(ui.getId("sinasdk_inite_msg"));
		assertEquals("L", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// The list moves to the "L" header, position 5, only once the main looper has run its
		// pending work.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(5, ui.listviewFriend.getFirstVisiblePosition());
	}

	@Test
	public void withoutAnAccountTheScreenClosesAtOnce() throws Exception {
		// Clearing the saved account makes the screen finish at once, without asking for the
		// friend list.
		context.getSharedPreferences("mgp_account", Context.MODE_PRIVATE).edit().clear().commit();
		InviteFriendUI ui = open(false);
		assertTrue(ui.isFinishing());
		assertNull(server.last("mgp/friend/unused_bilaterals.json"));
	}

	/**
	 * A layout id of 0 makes the screen act as if its layout were absent.
	 */
	public static class WithoutItsLayout extends InviteFriendUI {
		@Override
		public int getLayout(String resName) {
			return 0;
		}
	}

	@Test
	public void withoutItsLayoutTheScreenClosesAndLoadsNothing() throws Exception {
		InviteFriendUI ui = Robolectric.buildActivity(WithoutItsLayout.class).create().get();
		// Activity sets mCalled when its onCreate runs, so this shows super.onCreate was called
		// before the screen finished; account stays null because nothing was loaded.
		Field superCalled = Activity.class.getDeclaredField("mCalled");
		superCalled.setAccessible(true);
		assertTrue(superCalled.getBoolean(ui));
		assertTrue(ui.isFinishing());
		assertNull(ui.account);
	}

	@Test
	public void aServerErrorIsShownAndTheScreenStays() throws Exception {
		InviteFriendUI ui = open(true);
		tap(ui, "李雷");
		// Pointing the base URL at an unknown path makes submit fail: the error text appears as a
		// toast, the progress dialog is dismissed and the screen stays open.
		BaseApi.baseUrlSng = server.url() + "missing/";
		ui.btnSubmit.performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no such path"));
		assertFalse(ui.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
