/*
 * Tests push registration: starting MainActivity binds the device to a stub push service, which
 * writes its user id, channel id and API key to the default shared preferences. ServerUtilities
 * then posts a subscription to the test push server, whose list of subscriptions the tests count.
 * The tests also cover a second start adding nothing and a retry after a failed post.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.push.PushObj;
import com.renlavan.book.share.push.ServerUtilities;
import com.renlavan.mylib.util.PrefUtility;

/**
 * The start binds the device to the push service; the bind result reaches ServerUtilities, which
 * subscribes the device with the push server.
 */
public class PushRegistrationTest extends AppTestCase {

	/**
	 * The stub push service writes its "stub.push.*" values here, and the test reads them back to
	 * compare with the subscription.
	 */
	private final SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private void startAndWaitForSubscription() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly one subscription marks the registration as done; a duplicate would make
				// the wait fail.
				return pushServer.subscriptions().size() == 1;
			}
		});
	}

	@Test
	public void theStartSubscribesTheBoundDeviceWithThePushServer() throws Exception {
		startAndWaitForSubscription();

		PushObj subscription = pushServer.subscriptions().get(0);
		assertEquals(prefs.getString("stub.push.user_id", null), subscription.getBaiduUserId());
		assertEquals(prefs.getString("stub.push.channel_id", null), subscription.getBaiduChannelId());
		assertEquals("com.renlavan.book.share", subscription.getAppId());
		assertEquals("ANDROID", subscription.getPlatform());
		// The manifest's api_key is the key the start binds with.
		assertEquals("local-push-key", prefs.getString("stub.push.api_key", null));
		// The server's AES and Base64 answer is decoded into the subscription it recorded.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The decoded answer is only visible in the "requestPost" log, so the wait scans
				// for a response line that holds this device's channel id.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("requestPost")) {
					if (item.msg.contains("onResponse")
							&& item.msg.contains(prefs.getString("stub.push.channel_id", null))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void aDeviceAlreadyBoundIsNotSubscribedAgain() throws Exception {
		startAndWaitForSubscription();

		Robolectric.buildActivity(MainActivity.class).setup();
		// No event marks the absence of a second subscription, so the loop gives it about a second
		// of looper idles and sleeps before counting.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, pushServer.subscriptions().size());
	}

	@Test
	public void aSubscriptionThePushServerMissedIsSentAgain() throws Exception {
		// Binding port 0 takes a free port and closing it leaves it unused, so the push URL is
		// refused and attempt 1 fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		PrefUtility.put(ServerUtilities.PREF_PUSH_URL, "http://127.0.0.1:" + closed.getLocalPort() + "/ac/ps");
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServerUtilities")) {
					if (item.msg.contains("Failed to register on attempt 1")) {
						return true;
					}
				}
				return false;
			}
		});

		// The server is back before the next attempt.
		PrefUtility.put(ServerUtilities.PREF_PUSH_URL, pushServer.url());
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pushServer.subscriptions().size() == 1;
			}
		});
	}
}
