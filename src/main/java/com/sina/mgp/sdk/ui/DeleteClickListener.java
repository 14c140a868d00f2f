/*
 * Empties the search box on click; any refiltering is left to whatever watches the box's text,
 * such as SearchTextWatcher.
 */
package com.sina.mgp.sdk.ui;

import android.view.View;

/**
 * Clears the search, which shows the whole list again.
 */
class DeleteClickListener implements View.OnClickListener {
	final InviteFriendUI inviteFriendUI;

	DeleteClickListener(InviteFriendUI inviteFriendUI) {
		this.inviteFriendUI = inviteFriendUI;
	}

	@Override
	public void onClick(View v) {
		inviteFriendUI.etSearch.setText("");
	}
}
