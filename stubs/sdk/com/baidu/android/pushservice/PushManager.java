package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import java.util.Random;

/**
 * Stand-in for the Baidu push SDK's PushManager: there is no push service, so startWork binds at
 * once. It makes up a user id and a channel id, stores the binding in the app's default
 * SharedPreferences ("bind_flag" = "ok", where push/Utils.hasBind reads it, and the API key and
 * ids under "stub.push.api_key", "stub.push.user_id" and "stub.push.channel_id"), then hands the
 * ids to the app's PushMessageReceiver by a broadcast to its own package. Notification builders
 * are kept by id.
 */
public class PushManager {

	private static final SparseArray<CustomPushNotificationBuilder> builders =
			new SparseArray<CustomPushNotificationBuilder>();

	private static final Random random = new Random();

	public static void startWork(Context context, int loginType, String apiKey) {
		String userId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
		String channelId = String.valueOf(random.nextLong() & Long.MAX_VALUE);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("bind_flag", "ok")
				.putString("stub.push.api_key", apiKey)
				.putString("stub.push.user_id", userId)
				.putString("stub.push.channel_id", channelId)
				.apply();
		Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		bind.setPackage(context.getPackageName());
		bind.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		bind.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		context.sendBroadcast(bind);
	}

	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return builders.get(id);
	}
}
