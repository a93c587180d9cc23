/*
 * Checks the two ways the server ends a session: it no longer knows the token, or the account has
 * logged in again elsewhere. Each time a dialog appears, the local user and token are already
 * cleared, and OK opens the main window with FLAG_ACTIVITY_CLEAR_TOP through confirmBackToMain.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.login.LoginTest;
import com.renlavan.book.share.base.Constants;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;

import libraryserver.LibraryServer;

/** A session the server has ended: the dialog, the session cleared, back to the main window. */
public class SessionOutTest extends AppTestCase {

	/** Taps the dialog's OK; the main window is opened on top of a cleared stack. */
	private static void confirmBackToMain(Activity screen, AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's click posts work to the main looper, so it is run before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Masking the flags checks that CLEAR_TOP is set, whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void aTabWhoseTokenTheServerNoLongerKnowsEndsTheSession() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginTest.logIn(login, "reader1", "123456");
		idleUntil(() -> login.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The server is started again: it knows no token.
		server.stop();
		// A new server on any free port has no sessions, so the URL preference must point the app
		// at it, or requests would go to the stopped one.
		server = LibraryServer.start(0);
		PrefUtility.put(Constants.PREF_SITEURL, server.url());

		main.findViewById(R.id.btn_menu_personal).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前的连接已过期。请重新登录。", shadowOf(dialog).getMessage().toString());
		// The session is cleared by the time the dialog shows: no user, an empty token, and no
		// account found.
		assertNull(AppUtility.user);
		assertEquals("", AppUtility.getJwt());
		assertFalse(AppUtility.checkMyAccount());
		confirmBackToMain(main, dialog);
	}

	@Test
	public void aScreenWhoseAccountLoggedInElsewhereEndsTheSession() throws Exception {
		loginAs("reader1");
		ChangePasswrodActivity screen = Robolectric.buildActivity(ChangePasswrodActivity.class,
				new Intent()).setup().get();
		// The same reader logs in on another device.
		HttpURLConnection other = (HttpURLConnection) new URL(
				String.format(Constants.API_LOGIN, server.url())).openConnection();
		other.setDoOutput(true);
		try (OutputStream body = other.getOutputStream()) {
			body.write("{\"userName\":\"reader1\",\"password\":\"123456\"}".getBytes("UTF-8"));
		}
		// Waiting for the 200 makes sure the server has recorded the second login before the app
		// sends its request.
		assertEquals(200, other.getResponseCode());

		((TextView) screen.findViewById(R.id.edit_current_passwrod)).setText("123456");
		((TextView) screen.findViewById(R.id.edit_new_passwrod)).setText("newpass88");
		((TextView) screen.findViewById(R.id.edit_confirmed_new_passwrod)).setText("newpass88");
		screen.findViewById(R.id.btn_change_passwrod).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的帐号已经在其他位置登录，您当前的连接已过期。", shadowOf(dialog).getMessage().toString());
		assertNull(AppUtility.user);
		// The change request is refused, so the password on the server is still the old one.
		assertEquals("123456", server.store().accountByName("reader1").password);
		confirmBackToMain(screen, dialog);
	}
}
