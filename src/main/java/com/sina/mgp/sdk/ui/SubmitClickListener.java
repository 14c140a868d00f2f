/*
 * Passes each click on the view it is set on to InviteFriendUI.invite, keeping no state of its
 * own.
 */
package com.sina.mgp.sdk.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final InviteFriendUI inviteFriendUI;

	SubmitClickListener(InviteFriendUI inviteFriendUI) {
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void onClick(View v) {
		inviteFriendUI.invite();
	}
}
