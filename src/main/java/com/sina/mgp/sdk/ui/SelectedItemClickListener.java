/*
 * Deselects the friend whose chip was clicked by handing that view to InviteFriendUI.removeView,
 * then refreshes the button state.
 */
package com.sina.mgp.sdk.ui;

import android.view.View;

/**
 * A selected friend's chip: clicking it deselects the friend.
 */
class SelectedItemClickListener implements View.OnClickListener {
	final InviteFriendUI inviteFriendUI;

	SelectedItemClickListener(InviteFriendUI inviteFriendUI) {
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void onClick(View v) {
		inviteFriendUI.removeView(v);
		inviteFriendUI.setBtnStatus();
	}
}
