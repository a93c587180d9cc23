/*
 * Walks the forgotten-password flow from the login page through three screens, each started for a
 * result with request code 123: ID card and name, then choice of account, then mobile check by SMS
 * code. The codes the test server "sends" are kept in its store's outbox, which lastCode reads.
 * Success is proved by the account's stored password and by logging in afresh with the old and the
 * texted one.
 */
package com.renlavan.book.share.activity.personalcenter;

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
import android.widget.ListView;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.login.LoginTest;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** A forgotten password reset from the login page: ID card and name, account, SMS check. */
public class ResetPasswordTest extends AppTestCase {

	/**
	 * Reads the newest SMS in the server's outbox; it throws if nothing has been sent yet, so
	 * callers first wait until a code has been requested.
	 */
	private String lastCode() {
		return server.store().outbox.get(server.store().outbox.size() - 1).code;
	}

	/** The login page's link, then the ID card number and real name of reader1. */
	private ConfirmIdNumberActivity openReset() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forgot_password).performClick();
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(ConfirmIdNumberActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ConfirmIdNumberActivity.class, intent).setup().get();
	}

	/**
	 * The next screen is started only after the server replies, so the test waits for a pending
	 * start before taking it; both the class and request code 123 are checked.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		assertEquals(123, request.requestCode);
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	/**
	 * Logging out first makes the result depend on this password alone and not on a session left
	 * over from earlier.
	 */
	private static boolean logsIn(String password) throws Exception {
		AppUtility.logout(org.robolectric.RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginTest.logIn(login, "reader1", password);
		// The login button turns clickable again once the reply is handled, so user is read only
		// after that.
		idleUntil(() -> login.findViewById(R.id.btn_login).isClickable());
		return AppUtility.user != null;
	}

	@Test
	public void theNewPasswordIsTextedToTheAccountsMobileAndReplacesTheOldOne() throws Exception {
		ConfirmIdNumberActivity idNumber = openReset();
		type(idNumber, R.id.edit_id_number, "370102199001011234");
		type(idNumber, R.id.edit_user_name, "王小明");
		idNumber.findViewById(R.id.button_next).performClick();

		ChooseAndChangeCardActivity card = next(idNumber, ChooseAndChangeCardActivity.class);
		ListView accounts = (ListView) card.findViewById(R.id.listView);
		// The list view has no laid-out children in the test, so populateItems creates them before
		// getChildAt is used.
		shadowOf(accounts).populateItems();
		assertEquals(1, accounts.getAdapter().getCount());
		assertEquals("reader1", ((TextView) accounts.getChildAt(0).findViewById(R.id.text_card_number)).getText());
		accounts.performItemClick(accounts.getChildAt(0), 0, 0);
		card.findViewById(R.id.btn_next).performClick();

		ConfirmMobileNumberActivity mobile = next(card, ConfirmMobileNumberActivity.class);
		// The screen shows only a masked number; the full number must be typed and must match the
		// account's before a code is sent.
		assertEquals("1380000xxx1", ((TextView) mobile.findViewById(R.id.text_phone_number)).getText().toString());
		type(mobile, R.id.edit_phone_number, "13800000001");
		mobile.findViewById(R.id.btn_get_verify_code).performClick();
		// The confirm button is enabled once the code request has been answered, so lastCode is
		// read only after that.
		idleUntil(() -> mobile.findViewById(R.id.btn_confirm).isEnabled());
		type(mobile, R.id.edit_verify_code, lastCode());
		mobile.findViewById(R.id.btn_confirm).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码已重置，新密码已通过短信发送到您的手机", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> mobile.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mobile).getResultCode());

		Store.Sms sms = server.store().outbox.get(server.store().outbox.size() - 1);
		assertEquals("13800000001", sms.mobile);
		// The reset sets the account's password to the texted code, so the old password fails and
		// the code logs in.
		assertEquals(sms.code, server.store().accountByName("reader1").password);
		assertFalse(logsIn("123456"));
		assertTrue(logsIn(sms.code));
	}

	@Test
	public void aWrongIdCardAccountNumberOrCodeStopsTheReset() throws Exception {
		ConfirmIdNumberActivity idNumber = openReset();
		// Each wrong step is tried before the right one, so every check below has to hold before
		// the flow moves on.
		idNumber.findViewById(R.id.button_next).performClick();
		assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
		type(idNumber, R.id.edit_id_number, "370102199001011234");
		type(idNumber, R.id.edit_user_name, "陈静");
		idNumber.findViewById(R.id.button_next).performClick();
		// A wrong name is checked by the server, so the toast is waited for, not read at once.
		idleUntil(() -> "身份证号码与姓名不符".equals(ShadowToast.getTextOfLatestToast()));
		type(idNumber, R.id.edit_user_name, "王小明");
		idNumber.findViewById(R.id.button_next).performClick();

		ChooseAndChangeCardActivity card = next(idNumber, ChooseAndChangeCardActivity.class);
		card.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择要重置密码的账号", ShadowToast.getTextOfLatestToast());
		ListView accounts = (ListView) card.findViewById(R.id.listView);
		shadowOf(accounts).populateItems();
		accounts.performItemClick(accounts.getChildAt(0), 0, 0);
		card.findViewById(R.id.btn_next).performClick();

		ConfirmMobileNumberActivity mobile = next(card, ConfirmMobileNumberActivity.class);
		type(mobile, R.id.edit_phone_number, "13800000002");
		mobile.findViewById(R.id.btn_get_verify_code).performClick();
		assertEquals("输入的手机号码不匹配", ShadowToast.getTextOfLatestToast());
		// A mismatched number is refused on the device: the toast shows at once and no SMS reaches
		// the outbox.
		assertTrue(server.store().outbox.isEmpty());

		type(mobile, R.id.edit_phone_number, "13800000001");
		mobile.findViewById(R.id.btn_get_verify_code).performClick();
		idleUntil(() -> mobile.findViewById(R.id.btn_confirm).isEnabled());
		// Whichever fixed code is typed, it differs from the one just sent: if that one is 000000,
		// 111111 is used instead.
		type(mobile, R.id.edit_verify_code, "000000".equals(lastCode()) ? "111111" : "000000");
		mobile.findViewById(R.id.btn_confirm).performClick();
		idleUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the password unchanged.
		assertEquals("123456", server.store().accountByName("reader1").password);
	}
}
