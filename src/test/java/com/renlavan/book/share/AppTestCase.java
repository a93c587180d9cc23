package com.renlavan.book.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.push.ServerUtilities;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;

import libraryserver.LibraryServer;
import pushserver.PushServer;

/**
 * A Robolectric test against the stand-in library server, started on a loopback port with the
 * app's site setting pointing at it. The app's static session is cleared first: Robolectric
 * keeps the app's classes, and so their statics, from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected LibraryServer server;

	@Before
	public void startServer() throws Exception {
		AppUtility.logout(RuntimeEnvironment.getApplication());
		server = LibraryServer.start(0);
		PrefUtility.put(Constants.PREF_SITEURL, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The push server's stand-in, which the app's start subscribes the device with. */
	protected PushServer pushServer;

	@Before
	public void startPushServer() throws Exception {
		pushServer = PushServer.start(0);
		PrefUtility.put(ServerUtilities.PREF_PUSH_URL, pushServer.url());
	}

	@After
	public void stopPushServer() {
		pushServer.stop();
	}

	/** Logs a seed reader in (password 123456) through the app's own login call. */
	protected static void loginAs(String userName) throws Exception {
		final int[] code = new int[1];
		new ApiHelper(new ApiHelper.OnApiCallback() {
			@Override
			public void onApiReturn(int handle, int result, String msg) {
				code[0] = result == 0 ? -1 : result;
			}
		}, RuntimeEnvironment.getApplication(), null).startLoginApi(userName, "123456");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != 0;
			}
		});
		assertEquals(1, code[0]);
	}

	/** Runs the main looper until the condition holds: the server's replies arrive on other threads. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the app did not get there in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
