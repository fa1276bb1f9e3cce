/*
 * Reports whether the device's active network is a connected WIFI network.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WiFiUtils {

	/**
	 * True when the active network is a connected WIFI network.
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network gives false. Exceptions from these
		// calls are not caught here.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
