/*
 * Robolectric tests for registration against the in-memory server, which records each sent SMS in
 * its outbox. openRegistration logs in as a name the server does not know; the login page then
 * starts RegisterVerificationActivity for result, and that request is kept in a field. The first
 * test uses the request to hand the registration's result back to the login page, which then
 * finishes. dialogAfter clears the shadow's record of dialogs before a tap, so the dialog it
 * returns is the one that tap raised.
 */
package com.renlavan.book.share.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** A new reader's registration: real name, mobile and SMS code, the agreement. */
public class RegisterTest extends AppTestCase {

	/**
	 * Set by openRegistration and used later to route the registration's result back to the login
	 * page.
	 */
	private ShadowActivity.IntentForResult request;

	/** Logs the not yet registered reader in; the login page opens the registration. */
	private RegisterVerificationActivity openRegistration(LoginActivity login) throws Exception {
		LoginTest.logIn(login, "newuser", "123456");
		idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		request = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterVerificationActivity.class.getName(),
				request.intent.getComponent().getClassName());
		assertEquals(1, request.requestCode);
		return Robolectric.buildActivity(RegisterVerificationActivity.class, request.intent).setup().get();
	}

	private AlertDialog dialogAfter(Runnable tap) throws Exception {
		// Without the reset, a dialog from an earlier step would satisfy the wait at once.
		ShadowAlertDialog.reset();
		tap.run();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Store.Sms lastSms() {
		// Only valid once the outbox holds at least one message; the tests wait for that before
		// calling it.
		return server.store().outbox.get(server.store().outbox.size() - 1);
	}

	@Test
	public void aNewReaderRegistersWithTheCodeTextedToHisMobileAndThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("loginType", 40)).setup().get();
		RegisterVerificationActivity register = openRegistration(login);
		// The login name typed on the login page is carried into the registration form.
		assertEquals("newuser", ((TextView) register.findViewById(R.id.edit_username)).getText().toString());

		register.findViewById(R.id.text_protocol).performClick();
		assertEquals(RegisterAgreementActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		type(register, R.id.edit_realname, "新读者");
		type(register, R.id.edit_mobile, "13900000005");
		register.findViewById(R.id.button_get).performClick();
		idleUntil(() -> !server.store().outbox.isEmpty());
		assertEquals("13900000005", lastSms().mobile);
		type(register, R.id.edit_vcode, lastSms().code);
		// With name, number and code filled in, the next button stays disabled until the agreement
		// box is ticked.
		assertFalse(register.findViewById(R.id.button_next).isEnabled());
		((CheckBox) register.findViewById(R.id.ck_agree)).setChecked(true);

		AlertDialog done = dialogAfter(() -> register.findViewById(R.id.button_next).performClick());
		assertEquals("注册成功", shadowOf(done).getTitle().toString());
		Store.Account account = server.store().accountByName("newuser");
		// Registration switches the account's status to "0" and stores the mobile; the failed
		// attempts below leave it at "1" with no mobile.
		assertEquals("0", account.status);
		assertEquals("13900000005", account.userMobile);
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		// The login page receives the registration's OK and finishes with OK itself.
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, null);
		idleUntil(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// The registered reader now logs in like any other.
		AppUtility.logout(login);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginTest.logIn(again, "newuser", "123456");
		idleUntil(() -> again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("0", AppUtility.user.getStatus());
	}

	@Test
	public void aWrongNameNumberOrCodeDoesNotRegister() throws Exception {
		RegisterVerificationActivity register = openRegistration(
				Robolectric.buildActivity(LoginActivity.class).setup().get());

		type(register, R.id.edit_realname, "新读者");
		type(register, R.id.edit_mobile, "1390000");
		register.findViewById(R.id.button_get).performClick();
		// A seven-digit number is refused on the page, before anything is sent.
		assertEquals("手机号码为空或格式不正确!", ShadowToast.getTextOfLatestToast());

		type(register, R.id.edit_realname, "别人");
		type(register, R.id.edit_mobile, "13900000005");
		// A real name that does not match makes the server answer with a dialog; no SMS is sent.
		AlertDialog name = dialogAfter(() -> register.findViewById(R.id.button_get).performClick());
		assertEquals("实名验证", shadowOf(name).getTitle().toString());
		assertTrue(server.store().outbox.isEmpty());

		type(register, R.id.edit_realname, "新读者");
		register.findViewById(R.id.button_get).performClick();
		idleUntil(() -> !server.store().outbox.isEmpty());
		// Picks a code certain to differ from the one sent: if the SMS holds 000000 it types
		// 111111, otherwise 000000.
		type(register, R.id.edit_vcode, "000000".equals(lastSms().code) ? "111111" : "000000");
		((CheckBox) register.findViewById(R.id.ck_agree)).setChecked(true);
		// Switching to a number that was never sent a code is refused separately from a wrong
		// code.
		type(register, R.id.edit_mobile, "13900000006");
		AlertDialog notAsked = dialogAfter(() -> register.findViewById(R.id.button_next).performClick());
		assertEquals("该手机号还未获取验证码!", shadowOf(notAsked).getMessage().toString());

		type(register, R.id.edit_mobile, "13900000005");
		AlertDialog wrongCode = dialogAfter(() -> register.findViewById(R.id.button_next).performClick());
		assertEquals("验证手机号码出错，原因:验证码不正确", shadowOf(wrongCode).getMessage().toString());
		Store.Account account = server.store().accountByName("newuser");
		assertEquals("1", account.status);
		assertEquals("", account.userMobile);
	}
}
