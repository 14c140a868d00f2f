/*
 * Records statistics as pipe-separated lines appended to files in the app's files directory and
 * uploads them through StatClickUtils.post. The main log and error file names come from
 * encodeFileName. The static APPKEY, set by onRegister, is shared by the device-log writes in
 * onEvent and onLoginSuccess. When the main log file does not exist yet, a device log entry is
 * written first, so call onRegister before logging if that entry should carry the app key.
 */
package com.sina.mgp.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.sina.mgp.framework.security.SecurityUtils;
import com.sina.mgp.framework.utils.DateUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * StatClickAgent 统计类
 */

public class StatClickAgent {

	/**
	 * Null until onRegister receives a non-empty appkey; it is then read by every later device-log
	 * write.
	 */
	public static String APPKEY;

	/**
	 * Both names are computed once when the class loads and reused for every write and upload.
	 */
	public static final String LOG_NAME = encodeFileName("log");
	public static final String ERROR_NAME = encodeFileName("error");

	public static String encodeFileName(String name) {
		return SecurityUtils.encodeBytes(name.getBytes(), 0, name.length());
	}

	/**
	 * Ends with File.separator because FileUtils.appendFile concatenates the directory and file
	 * name directly.
	 */
	public static String getLogPath(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(context.getFilesDir()).append(File.separator);
		return sb.toString();
	}

	/**
	 * Writes the record as a normal line into the error file, then appends errorInfo as is, with
	 * no line ending added.
	 */
	public static void onError(Context context,
			LinkedHashMap<String, String> paramMap, String errorInfo) {
		onEvent(context, paramMap, getLogPath(context), ERROR_NAME);
		// 出现业务级错误时，将错误信息也写入日志文件中
		FileUtils.appendFile(errorInfo, getLogPath(context), ERROR_NAME);
	}

	/**
	 * 详细统计接口
	 * 
	 * @param context
	 * @param location
	 * @param pageID
	 * @param columnID
	 * @param locationID
	 * @param uid
	 */
	public static void onEvent(Context context, String location, String pageID,
			String columnID, String locationID, String uid) {
		// Insertion order fixes the written column order:
		// location|pageID|columnID|locationID|currentTime|uid.
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("location", location);
		paramMap.put("pageID", pageID);
		paramMap.put("columnID", columnID);
		paramMap.put("locationID", locationID);
		paramMap.put("currentTime", DateUtils.getCurrentTime());
		// A null uid becomes "" here, so the text "null" is never written in that column.
		if (TextUtils.isEmpty(uid)) {
			paramMap.put("uid", "");
		} else {
			paramMap.put("uid", uid);
		}
		onEvent(context, paramMap);
	}

	/**
	 * 基本统计接口
	 * 
	 * @param context
	 * @param paramMap
	 */

	public static void onEvent(Context context,
			LinkedHashMap<String, String> paramMap) {
		// Only a missing log file triggers the device entry, so it is written once per log file
		// and precedes its first event.
		if (!new File(getLogPath(context), LOG_NAME).exists()) {
			StatClickUtils.addDeviceLog(context, getLogPath(context), LOG_NAME,
					APPKEY);
		}
		onEvent(context, paramMap, getLogPath(context), LOG_NAME);
	}

	public static void onEvent(Context context,
			LinkedHashMap<String, String> paramMap, String logPath,
			String logFile) {
		// Keys are not written, only the values separated by '|', so the column order is the map's
		// insertion order. The line ends with "\r\n".
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(entry.getValue()).append("|");
		}
		StringUtils.trimTail(sb, '|');
		sb.append("\r\n");
		FileUtils.appendFile(sb.toString(), logPath, logFile);
	}

	public static boolean onLoginSuccess(Context context, String uid) {
		String location = getLogPath(context);
		// Unlike onEvent, this adds a device entry to the login file on every call, then posts
		// that file on the calling thread and returns the upload result.
		StatClickUtils.addDeviceLog(context, location, "login", APPKEY);
		LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
		paramMap.put("type", "loginsuccess");
		paramMap.put("currentTime", DateUtils.getCurrentTime());
		paramMap.put("uid", uid);
		onEvent(context, paramMap, location, "login");
		return StatClickUtils.post(context, StatClickUtils.getLogUrl(context, 1), location,
				"login");
	}

	/**
	 * 进入游戏发送统计接口
	 * 
	 * @param context
	 * @param uid
	 *            当前用户id
	 * @param appkey
	 *            当前应用id ，可为保存在本地的appkey
	 */

	public static void onRegister(final Context context, final String uid,
			final String appkey) {

		// Does nothing offline; APPKEY is also left unchanged in that case.
		if (NetWorkHelper.isNetAvailable(context)) {
			if (!TextUtils.isEmpty(appkey)) {
				APPKEY = appkey;
			}
			Thread registerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					String location = getLogPath(context);
					// Passes the appkey argument directly, even when it is empty and APPKEY was
					// not updated.
					StatClickUtils.addDeviceLog(context, location, "register",
							appkey);
					LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
					paramMap.put("type", "enter");
					paramMap.put("currentTime", DateUtils.getCurrentTime());
					paramMap.put("uid", uid);
					onEvent(context, paramMap, location, "register");
					StatClickUtils.post(context,StatClickUtils.getLogUrl(context,1), location,
							"register");
				}
			});
			Thread logThread = new Thread(new Runnable() {
				@Override
				public void run() {
					String location = getLogPath(context);
					StatClickUtils.post(context, StatClickUtils.getLogUrl(context, 1),
							location, LOG_NAME);
				}
			});
			// The two threads run independently with no ordering: one writes and uploads the
			// register file, the other uploads the existing main log.
			registerThread.start();
			logThread.start();
		}
	}
}
