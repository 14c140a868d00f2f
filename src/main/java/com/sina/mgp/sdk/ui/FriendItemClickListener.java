/*
 * Toggles a friend's selection from a click on the shown list, keeping InviteFriendUI's selected
 * list and chips in step, then refreshes the button state.
 */
package com.sina.mgp.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects a friend, or deselects one already selected. Headers and friends invited before are
 * not selectable, and no more than inviteMaxCount are selected.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final InviteFriendUI inviteFriendUI;

	FriendItemClickListener(InviteFriendUI inviteFriendUI) {
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes listUser, the filtered list on screen, not listAllUser.
		WeiboUser user = inviteFriendUI.listUser.get(position);
		if ("-1".equals(user.getUserId()) || user.isInviteFlag()) {
			return;
		}
		// A nonnegative index means the id is already selected, so the click removes the chip
		// tagged with that id.
		if (inviteFriendUI.indexOfUser(inviteFriendUI.listSelectedUser, user.getUserId()) >= 0) {
			inviteFriendUI.removeView(inviteFriendUI.containSeleted.findViewWithTag(user.getUserId()));
		} else if (inviteFriendUI.listSelectedUser.size() < inviteFriendUI.inviteMaxCount) {
			inviteFriendUI.addView(user);
		} else {
			inviteFriendUI.showMsg("最多邀请" + inviteFriendUI.inviteMaxCount + "位好友");
		}
		inviteFriendUI.setBtnStatus();
	}
}
