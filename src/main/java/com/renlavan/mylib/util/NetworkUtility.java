/*
 * Classifies the active network as Wi-Fi, mobile or not connected, and turns that class into a
 * fixed label for display.
 */
package com.renlavan.mylib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is connected to.
 */
public class NetworkUtility {

	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network. A network that
		// exists but is not connected also falls through to TYPE_NOT_CONNECTED.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return TYPE_WIFI;
			}
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return TYPE_MOBILE;
			}
		}
		// Connected networks of any other type, such as Ethernet, also end here. Callers cannot
		// tell them apart from no connection.
		return TYPE_NOT_CONNECTED;
	}

	public static String getConnectivityStatusString(Context context) {
		int conn = getConnectivityStatus(context);
		if (conn == TYPE_WIFI) {
			return "已连接WiFi网络";
		} else if (conn == TYPE_MOBILE) {
			return "已连接移动数据网络";
		}
		return "网络未连接";
	}
}
