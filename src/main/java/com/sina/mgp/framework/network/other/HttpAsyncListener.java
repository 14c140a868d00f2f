/*
 * Hears of a parsed request: its start, then a result or a failure.
 */
package com.sina.mgp.framework.network.other;

public interface HttpAsyncListener<T> {
	void onStart();

	void onSuccess(T t);

	void onFailure(Throwable e, String strMsg);
}
