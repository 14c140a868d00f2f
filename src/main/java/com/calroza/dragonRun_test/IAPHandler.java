/*
 * Turns messages sent from any thread into toasts: the Looper is the main one, so handleMessage
 * always runs on the UI thread.
 */
package com.calroza.dragonRun_test;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Message 10000 carries the MM init result text, shown to the player.
 */
public class IAPHandler extends Handler {
	private final Activity context;

	public IAPHandler(Activity context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10000) {
			// The cast needs obj to be a String; any other type throws ClassCastException here.
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
