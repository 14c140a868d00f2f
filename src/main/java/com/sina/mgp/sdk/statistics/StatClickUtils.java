/*
 * Builds and uploads statistics: addDeviceLog appends one pipe-separated device record to a file,
 * getLogUrl gives the upload address, and post sends that file as a multipart upload and deletes
 * it afterwards.
 */
package com.sina.mgp.sdk.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sina.mgp.framework.utils.SystemApiUtil;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.sdk.api.BaseApi;
import com.sina.mgp.sdk.api.WeiboParameters;

import java.io.File;
import java.io.IOException;

public class StatClickUtils {

	/**
	 * The manifest meta-data that names the app's channel.
	 */
	public static final String CHANNEL_KEY = "SNG_CHANNEL";

	/**
	 * Appends the device line: app key, device hash, model, OS version, network type, channel,
	 * package and version name, joined by '|'.
	 */
	public static void addDeviceLog(Context context, String dirPath, String fileName, String appKey) {
		// The network type is the first element of NetWorkHelper's result, and a missing version
		// name shows as null; the closing \r\n gives one line per call.
		String line = appKey + "|" + SystemDevice.getInstance().DEVICE_HASH + "|" + Build.MODEL + "|"
				+ Build.VERSION.RELEASE + "|" + NetWorkHelper.getNetType(context)[0] + "|" + loadChannel(context)
				+ "|" + context.getPackageName() + "|"
				+ SystemApiUtil.queryVersionName(context.getPackageManager(), context.getPackageName()) + "\r\n";
		FileUtils.appendFile(line, dirPath, fileName);
	}

	public static String getLogUrl(Context context, int type) {
		// E.g. type 2 gives the statistics upload path with type=2 and the app's package as query
		// parameters.
		return BaseApi.baseUrlSng + "mgp/statistics/upload.json?type=" + type + "&package=" + context.getPackageName();
	}

	/**
	 * Uploads the file on the calling thread and deletes it once the server took it. Returns
	 * false when the file is missing or the upload failed.
	 */
	public static boolean post(Context context, String url, String dirPath, String fileName) {
		File file = new File(dirPath, fileName);
		if (!file.exists()) {
			return false;
		}
		try {
			// Empty parameters, so the body holds only the file, under the form name file; any
			// non-2xx answer throws and the file is kept.
			BaseApi.http(url, new WeiboParameters(), "POST", "file", file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Returns delete's result, so a file that was sent but could not be deleted gives false.
		return file.delete();
	}

	public static String loadChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing channel entry gives the text null.
			return String.valueOf(info.metaData.get(CHANNEL_KEY));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
