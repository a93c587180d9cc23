/*
 * Each test sends a real broadcast action through the Robolectric application, runs the main
 * looper so the registered receiver handles it, and then checks what the receiver left behind: the
 * text of the latest toast, or a string in the default SharedPreferences.
 */
package com.renlavan.book.share.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.renlavan.book.share.AppTestCase;

/** The receivers the manifest registers: connectivity changes and WeChat's refresh broadcast. */
public class ReceiversTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private String toastAfter(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcast delivery is queued on the main looper; idling it runs the receiver before the
		// toast is read, otherwise the previous toast would be returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Subtype 0 and available=true; only the type argument changes between calls.
	 */
	private static NetworkInfo connected(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	@Test
	public void aConnectivityChangeShowsWhichNetworkTheDeviceIsOn() {
		ShadowConnectivityManager network = shadowOf(
				(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

		network.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
		assertEquals("已连接WiFi网络", toastAfter(ConnectivityManager.CONNECTIVITY_ACTION));

		network.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
		assertEquals("已连接移动数据网络", toastAfter(ConnectivityManager.CONNECTIVITY_ACTION));

		// No active network stands for a disconnected device.
		network.setActiveNetworkInfo(null);
		assertEquals("网络未连接", toastAfter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void weChatsRefreshBroadcastRegistersTheAppWithWeChat() {
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();

		// Null as the default makes a missing write fail the assert instead of matching by
		// accident.
		assertEquals("YOUR_WX_APP_ID", PreferenceManager.getDefaultSharedPreferences(app)
				.getString("stub.wx.app_id", null));
	}
}
