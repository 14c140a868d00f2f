/*
 * Computes the device identity lazily, once per process, and keeps it; Session.init must have run
 * before the first getInstance.
 */
package com.sina.mgp.framework.utils;

import android.os.Build;
import android.provider.Settings;

import com.sina.mgp.framework.security.SignatureUtil;
import com.sina.mgp.sdk.Session;

/**
 * The device's identity, read once from the Session context: DEVICE_HASH identifies this device,
 * UA names its model and OS version.
 */
public class SystemDevice {
	private static SystemDevice instance;

	public final String DEVICE_HASH;
	public final String UA;

	private SystemDevice() {
		String androidId = Settings.Secure.getString(Session.getInstance().getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// MD5 of ANDROID_ID followed by the model, so the hash changes if either one changes.
		DEVICE_HASH = SignatureUtil.sign(androidId + Build.MODEL);
		// E.g. model X1 on release 9 gives X1__android__9.
		UA = Build.MODEL + "__android__" + Build.VERSION.RELEASE;
	}

	public static synchronized SystemDevice getInstance() {
		if (instance == null) {
			instance = new SystemDevice();
		}
		return instance;
	}
}
