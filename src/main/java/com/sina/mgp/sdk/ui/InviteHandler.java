package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 1: the friend list is loaded; 2: a request failed; 3: the invitation is done, and the screen
 * closes with its result.
 */
class InviteHandler extends Handler {
	final InviteFriendUI inviteFriendUI;

	InviteHandler(InviteFriendUI inviteFriendUI) {
		super(Looper.getMainLooper());
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void handleMessage(Message msg) {
		inviteFriendUI.hideLoading();
		switch (msg.what) {
		case 1:
			inviteFriendUI.friendAdapter.setItemList(inviteFriendUI.listUser);
			inviteFriendUI.listviewFriend.setAdapter(inviteFriendUI.friendAdapter);
			inviteFriendUI.sidebar.setVisibility(View.VISIBLE);
			break;
		case 3:
			Intent data = new Intent();
			data.putExtra("SNG_KEY_SUCCESS_IDS", inviteFriendUI.ids_success.toArray(new String[0]));
			data.putExtra("SNG_KEY_FAIL_IDS", inviteFriendUI.ids_failed.toArray(new String[0]));
			inviteFriendUI.setResult(Activity.RESULT_OK, data);
			inviteFriendUI.finish();
			break;
		}
		inviteFriendUI.setBtnStatus();
	}
}
