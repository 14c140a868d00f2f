/*
 * Reports an invitation: the ids that succeeded and failed, or a failure.
 */
package com.sina.mgp.sdk.api.callback;

public interface InviteCallBack {
	void onSucess(String[] successIds, String[] failIds);

	void onFail();
}
