package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's receiver, declared
 * in its manifest for ACTION_RECEIVE. PushManager.startWork broadcasts the bind result to the
 * app's own package; this class reads the user and channel ids from it and hands them to onBind.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	static final String EXTRA_USER_ID = "user_id";
	static final String EXTRA_CHANNEL_ID = "channel_id";

	@Override
	public final void onReceive(Context context, Intent intent) {
		onBind(context, intent.getStringExtra(EXTRA_USER_ID),
				intent.getStringExtra(EXTRA_CHANNEL_ID));
	}

	/** The device is bound to the push service under this user id and channel id. */
	public abstract void onBind(Context context, String userId, String channelId);
}
