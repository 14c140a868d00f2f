/*
 * A lazily created singleton that reports the device's IP address as text. It returns the Wi-Fi
 * address formatted from WifiManager's int; failing that, the first non-loopback address of any
 * network interface; failing that, an empty string.
 */
package com.sina.mgp.framework.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IPHelper {

	private Context context;
	/**
	 * Created on the first getInstance call. It keeps the Context passed then, and later contexts
	 * are ignored.
	 */
	private static IPHelper instance;

	private IPHelper(Context context) {
		this.context = context;
	}

	public static IPHelper getInstance(Context context) {
		if (instance == null) {
			instance = new IPHelper(context);
		}
		return instance;
	}

	private String intToIp(int i) {
		// WifiManager stores the first octet in the low byte, so 0x0101A8C0 gives 192.168.1.1.
		// Using >>> for the top byte keeps it unsigned, giving values of 128 or more rather than
		// negatives.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >>> 24);

	}

	private String wifiIpAddress() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
			// 0 means Wi-Fi is on but has no address, e.g. not connected.
			if (ipAddress != 0) {
				return intToIp(ipAddress);
			}
		}

		return "";
	}

	private String GPRSIpAddress() {
		try {
			Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
			while (enNetI.hasMoreElements()) {
				NetworkInterface netI = enNetI.nextElement();
				Enumeration<InetAddress> enumIpAd = netI.getInetAddresses();
				while (enumIpAd.hasMoreElements()) {
					InetAddress inetAddress = enumIpAd.nextElement();
					// Returns the first non-loopback address in enumeration order, which may be
					// IPv6 or link-local, in its textual form.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// If the interface list can't be read, the error is logged and an empty string is
			// returned.
			Log.d("GPRSIpAddress IpAddress", e.toString());
		}
		return "";
	}

	public String getIpAddress() {
		String ip = "";
		try {
			ip = wifiIpAddress();
			// Falls back when Wi-Fi is off or has no address. Any exception leaves an empty string.
			if (ip == null || ip.trim().length() <= 0) {
				ip = GPRSIpAddress();
			}

		} catch (Exception ex) {

		}
		return ip;
	}

}
