package com.renlavan.mylib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The number badge on the app's launcher icon (unread messages).
 */
public class BadgeUtil {

	/** Broadcast that launchers supporting badges (e.g. Samsung's) listen to. */
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	/**
	 * Sets the badge to count (0 removes it). Nothing happens when the app has no launcher
	 * activity.
	 */
	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		ComponentName component = launch.getComponent();
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}
}
