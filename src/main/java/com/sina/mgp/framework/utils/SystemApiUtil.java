/*
 * Looks up installed packages: their version name and a hash of their signing certificate.
 */
package com.sina.mgp.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.mgp.framework.security.SignatureUtil;

public class SystemApiUtil {

	/**
	 * The package's version name, or null when the package is not installed.
	 */
	public static String queryVersionName(PackageManager packageManager, String pkg) {
		try {
			return packageManager.getPackageInfo(pkg, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * A hash of the package's first signing certificate; null when it has none or is not
	 * installed.
	 */
	public static String getSign(Context context, String pkg) {
		try {
			// GET_SIGNATURES makes the package info carry its signatures; without the flag they
			// are not filled in.
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return null;
			}
			// The certificate's hex text goes through SignatureUtil.sign, so the result is 32 hex
			// characters.
			return SignatureUtil.sign(info.signatures[0].toCharsString());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
