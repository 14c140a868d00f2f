/*
 * Refilters listUser from listAllUser on every edit, tells friendAdapter, then refreshes the
 * button state; the other two callbacks do nothing.
 */
package com.sina.mgp.sdk.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the friends whose name or pinyin holds the typed text (all friends under their headers
 * when it is empty), and the delete button while there is text.
 */
class SearchTextWatcher implements TextWatcher {
	final InviteFriendUI inviteFriendUI;

	SearchTextWatcher(InviteFriendUI inviteFriendUI) {
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed and lower-cased, so spaces alone count as empty; pinyin is already lower case
		// and needs no lowering, so "li" matches "李a" through its pinyin "lia".
		String key = s.toString().trim().toLowerCase();
		inviteFriendUI.btnDel.setVisibility(key.length() > 0 ? View.VISIBLE : View.GONE);
		inviteFriendUI.listUser.clear();
		for (WeiboUser user : inviteFriendUI.listAllUser) {
			boolean header = "-1".equals(user.getUserId());
			// With a key, headers never match, so results come as a flat list with no sections;
			// the list is refilled in place rather than replaced.
			if (key.length() == 0 || !header && (user.getUserName().toLowerCase().contains(key)
					|| user.getUserNamePinyin().contains(key))) {
				inviteFriendUI.listUser.add(user);
			}
		}
		inviteFriendUI.friendAdapter.notifyDataSetChanged();
		inviteFriendUI.setBtnStatus();
	}
}
