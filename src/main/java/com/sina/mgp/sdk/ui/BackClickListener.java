/*
 * Finishes the invite screen it was made for when the view is clicked.
 */
package com.sina.mgp.sdk.ui;

import android.view.View;

/**
 * Leaves the screen without a result.
 */
class BackClickListener implements View.OnClickListener {
	final InviteFriendUI inviteFriendUI;

	BackClickListener(InviteFriendUI inviteFriendUI) {
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void onClick(View v) {
		inviteFriendUI.finish();
	}
}
