package com.baidu.android.pushservice;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.SparseArray;

/**
 * Stand-in for the Baidu push SDK's PushManager: there is no push service, so startWork binds at
 * once. It stores the binding in the app's default SharedPreferences ("bind_flag" = "ok", and the
 * API key under "stub.push.api_key"), where push/Utils.hasBind reads it. Notification builders are
 * kept by id.
 */
public class PushManager {

	private static final SparseArray<CustomPushNotificationBuilder> builders =
			new SparseArray<CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("bind_flag", "ok")
				.putString("stub.push.api_key", apiKey)
				.apply();
	}

	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return builders.get(id);
	}
}
