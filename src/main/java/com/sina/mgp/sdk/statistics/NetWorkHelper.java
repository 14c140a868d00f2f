/*
 * Classifies the current connection from ConnectivityManager into a small string code that the
 * boolean helpers compare against.
 */
package com.sina.mgp.sdk.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetWorkHelper 网络状态判断类，获取网络环境和连网状态
 */
public class NetWorkHelper {

	/**
	 * Returns a two-element array: the type code ("2" Wi-Fi, "1" mobile, "Unknown") and, for
	 * mobile only, the subtype name. Without the ACCESS_NETWORK_STATE permission it reports
	 * "Unknown".
	 */
	public static String[] getNetType(Context context) {
		String[] ret = new String[]{"Unknown","Unknown"};
		// 第一个参数为网络类型|第二个参数为网络制式字符串标识
		if (context.getPackageManager().checkPermission(
				android.Manifest.permission.ACCESS_NETWORK_STATE,
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			ret[0] = "Unknown";
		} else {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				ret[0] = "Unknown";
			} else {
				// Wi-Fi is checked first, so when both links are connected the result is "2".
				NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (network != null
						&& network.getState() ==  NetworkInfo.State.CONNECTED) {
					ret[0] = "2";
				} else {
					network =  cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if(network != null && network.getState() ==  NetworkInfo.State.CONNECTED){
						ret[0] = "1";
						ret[1] = network.getSubtypeName();
					}
				}
			}
		}
		return ret;
	}

	public static boolean isMobile(Context context) {
		return "1".equals( getNetType(context)[0]);
	}
	
	/**
	 * Reports true for either a connected Wi-Fi or mobile link; each comparison queries the
	 * network state again.
	 */
	public static boolean isNetAvailable(Context context) {
		return "1".equals(getNetType(context)[0]) || "2".equals(getNetType(context)[0]);
	}
	
	public static boolean isWifi(Context context) {
		return "2".equals(getNetType(context)[0]) ;
	}
}
