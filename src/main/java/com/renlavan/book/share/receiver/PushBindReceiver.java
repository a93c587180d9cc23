package com.renlavan.book.share.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.renlavan.book.share.push.ServerUtilities;

/**
 * Receives the push service's bind result, started by MainActivity.setPush, and subscribes this
 * device with the push server under the user and channel ids it gives.
 */
public class PushBindReceiver extends PushMessageReceiver {
	@Override
	public void onBind(Context context, String userId, String channelId) {
		ServerUtilities.register(context, userId, channelId);
	}
}
