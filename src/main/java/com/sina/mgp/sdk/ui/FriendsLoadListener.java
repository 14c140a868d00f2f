/*
 * Turns the friend-list response into InviteFriendUI's lists and reports the result through its
 * handler. onComplete parses every user, sorts them, and inserts a header with id "-1" before each
 * new section into listAllUser. It then copies that list into listUser and sends
 * msg_sucess_getdata. A parse failure, or onError, sends msg_faile instead and leaves both lists
 * as they were.
 */
package com.sina.mgp.sdk.ui;

import com.sina.mgp.sdk.api.callback.WeiboListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the friend list ({"users": [{"id", "name", "avatar"}]}), marks the friends in the
 * "invite" preferences as invited, and puts them in pinyin order under a header for each letter,
 * with '#' last for names that do not start with a letter.
 */
class FriendsLoadListener implements WeiboListener {
	final InviteFriendUI inviteFriendUI;

	FriendsLoadListener(InviteFriendUI inviteFriendUI) {
		this.inviteFriendUI = inviteFriendUI;
	}

	static char sectionOf(WeiboUser user) {
		// Appending "#" makes an empty pinyin yield '#'; "lia" from "李a" yields 'L', and "9x"
		// yields '#'.
		char c = (user.getUserNamePinyin() + "#").toUpperCase().charAt(0);
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	static String sortKey(WeiboUser user) {
		// Pinyin is lower case, so the "~" prefix, which sorts after 'z', puts every '#' friend
		// after all the letter sections.
		return (sectionOf(user) == '#' ? "~" : "") + user.getUserNamePinyin();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(String response) {
		List<WeiboUser> friends = new ArrayList<WeiboUser>();
		try {
			JSONArray users = new JSONObject(response).getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject item = users.getJSONObject(i);
				// A missing id or name throws and fails the whole load; a missing avatar becomes
				// an empty string.
				WeiboUser user = new WeiboUser(item.getString("id"), item.getString("name"), item.optString("avatar"));
				user.setInviteFlag(inviteFriendUI.preferences.contains(user.getUserId()));
				friends.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			inviteFriendUI.mHandler.sendEmptyMessage(InviteFriendUI.msg_faile);
			return;
		}
		Collections.sort(friends, new Comparator<WeiboUser>() {
			@Override
			public int compare(WeiboUser a, WeiboUser b) {
				return sortKey(a).compareTo(sortKey(b));
			}
		});
		inviteFriendUI.listAllUser.clear();
		// Starting from 0, which no section equals, means the first friend always opens a header;
		// the sort keeps each section contiguous.
		char section = 0;
		for (WeiboUser user : friends) {
			if (sectionOf(user) != section) {
				section = sectionOf(user);
				inviteFriendUI.listAllUser.add(new WeiboUser("-1", String.valueOf(section), null));
			}
			inviteFriendUI.listAllUser.add(user);
		}
		inviteFriendUI.listUser.clear();
		inviteFriendUI.listUser.addAll(inviteFriendUI.listAllUser);
		inviteFriendUI.mHandler.sendEmptyMessage(InviteFriendUI.msg_sucess_getdata);
	}

	@Override
	public void onError(String response) {
		inviteFriendUI.showMsg(response);
		inviteFriendUI.mHandler.sendEmptyMessage(InviteFriendUI.msg_faile);
	}
}
