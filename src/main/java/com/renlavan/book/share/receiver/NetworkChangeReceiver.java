/*
 * On each broadcast it receives, shows the current connectivity status as a long toast and then
 * reads the connection type; the Wi-Fi, mobile and other-connected branches take no action, so
 * only the toast is visible.
 */
package com.renlavan.book.share.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.renlavan.mylib.util.NetworkUtility;

public class NetworkChangeReceiver extends BroadcastReceiver {
	@SuppressLint("NewApi")
	@Override
	public void onReceive(final Context context, final Intent intent) {

		String status = NetworkUtility.getConnectivityStatusString(context);
		Toast.makeText(context, status, Toast.LENGTH_LONG).show();
		int conn = NetworkUtility.getConnectivityStatus(context);
		if (conn == NetworkUtility.TYPE_WIFI) {

		} else if (conn == NetworkUtility.TYPE_MOBILE) {

		} else if (conn != NetworkUtility.TYPE_NOT_CONNECTED) {

		}

	}
}
