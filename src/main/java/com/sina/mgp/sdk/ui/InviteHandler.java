/*
 * Carries the invite screen's background results onto the main thread. Every message hides the
 * loading view and refreshes the button state. In between, msg_sucess_getdata shows listUser along
 * with the side bar, while msg_sucess_invite returns the succeeded and failed ids and closes the
 * screen.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * msg_sucess_getdata: the friend list is loaded; msg_faile: a request failed; msg_sucess_invite:
 * the invitation is done, and the screen closes with its result.
 */
class InviteHandler extends Handler {
	final InviteFriendUI inviteFriendUI;

	InviteHandler(InviteFriendUI inviteFriendUI) {
		// Bound to the main looper, so messages sent from any thread are handled where views may
		// be touched.
		super(Looper.getMainLooper());
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void handleMessage(Message msg) {
		inviteFriendUI.hideLoading();
		switch (msg.what) {
		case InviteFriendUI.msg_sucess_getdata:
			inviteFriendUI.friendAdapter.setItemList(inviteFriendUI.listUser);
			inviteFriendUI.listviewFriend.setAdapter(inviteFriendUI.friendAdapter);
			inviteFriendUI.sidebar.setVisibility(View.VISIBLE);
			break;
		case InviteFriendUI.msg_sucess_invite:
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
