/*
 * Robolectric tests for logging in and out through the login page, the personal tab and the
 * remembered account kept in preferences. logIn fills the login form and taps the button, and each
 * test then waits for the page to finish or for a toast. Tests that need a restarted app call
 * AppUtility.logout, which ends the session but keeps the remembered account. They then check that
 * MainActivity logs that account back in, or that the login page offers it.
 */
package com.renlavan.book.share.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyFragment;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;

/** Logging in and out: the login page, the saved account and the personal tab's entries. */
public class LoginTest extends AppTestCase {

	/** Fills the login page and taps the login button. */
	public static void logIn(Activity login, String userName, String password) {
		((TextView) login.findViewById(R.id.edit_user_name)).setText(userName);
		((TextView) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void theLoginButtonOfThePersonalTabLogsInAndTheTabShowsTheUser() throws Exception {
		// The controller is kept so the tab can be paused and resumed around the login result.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.btn_menu_personal).performClick();
		idle();
		main.findViewById(R.id.btn_login).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Request code 40 marks a login started from the personal tab.
		assertEquals(40, request.requestCode);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		logIn(login, "reader1", "123456");
		idleUntil(() -> login.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("U1001", AppUtility.user.getUserId());
		// "Remember me": the name and the AES-hex password that AppUtility reads back.
		assertTrue(AppUtility.checkMyAccount());
		assertEquals("reader1", AppUtility.getAccountName());
		assertEquals("123456", AppUtility.getAccountPwd());
		// The stored password preference must not contain the plain text, while getAccountPwd
		// still returns it.
		assertFalse(PrefUtility.get("login.password", "").contains("123456"));

		// Pausing before the result and resuming after it follows the real order, in which
		// onActivityResult comes before onResume; the tab then shows the user's name and card.
		controller.pause();
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		controller.resume();
		idle();
		assertEquals("王小明", text(main, R.id.text_personal_username));
		assertEquals("ST0001001", text(main, R.id.text_personal_card_no));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_logout).getVisibility());
	}

	@Test
	public void theSavedAccountLogsInByItselfAndIsOfferedOnTheLoginPage() throws Exception {
		// The loginType extra is given the same value as the personal tab's request code.
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("loginType", 40)).setup().get();
		logIn(first, "reader1", "123456");
		idleUntil(() -> first.isFinishing());
		// The app is started again: the session is gone, the saved account stays.
		AppUtility.logout(first);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The my-study tab needs a user; with the remembered account it logs in by itself and
		// starts no login screen.
		main.findViewById(R.id.btn_menu_my_study).performClick();
		idleUntil(() -> main.getSupportFragmentManager()
				.findFragmentById(R.id.container) instanceof MyStudyFragment);
		assertEquals("U1001", AppUtility.user.getUserId());
		assertNull(shadowOf(main).getNextStartedActivity());

		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AutoCompleteTextView name = (AutoCompleteTextView) second.findViewById(R.id.edit_user_name);
		assertEquals("reader1", name.getText().toString());
		ListAdapter names = name.getAdapter();
		((android.widget.Filterable) names).getFilter().filter("READ");
		idleUntil(() -> names.getCount() == 1);
		assertEquals("reader1", names.getItem(0));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndForgetsTheSavedAccount() throws Exception {
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(first, "reader1", "123456");
		idleUntil(() -> first.isFinishing());
		AppUtility.logout(first);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "reader1", "654321");
		// A wrong password also discards the remembered account, so checkMyAccount turns false.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(login.isFinishing());
		assertNull(AppUtility.user);
		assertFalse(AppUtility.checkMyAccount());
		assertTrue(login.findViewById(R.id.btn_login).isClickable());
	}

	@Test
	public void anEmptyNameOrAShortPasswordIsNotSent() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// Each refusal's toast is checked without idling, so these checks happen on the page
		// before any request: an empty name, an empty password, then a password shorter than four
		// characters.
		logIn(login, "", "123456");
		assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());
		logIn(login, "reader1", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logIn(login, "reader1", "123");
		assertEquals("密码长度至少为4位", ShadowToast.getTextOfLatestToast());
		// The button is disabled while a login call is out.
		assertTrue(login.findViewById(R.id.btn_login).isClickable());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theLogoutEntryOfThePersonalTabEndsTheSession() throws Exception {
		loginAs("reader1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu_personal).performClick();
		idle();
		assertEquals("王小明", text(main, R.id.text_personal_username));

		main.findViewById(R.id.btn_logout).performClick();
		// Logout completes asynchronously; the tab then shows the login entry again, and the
		// stored token is emptied.
		idleUntil(() -> AppUtility.user == null);

		assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(main, R.id.text_personal_username));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
		assertEquals("", AppUtility.getJwt());
	}
}
