/*
 * Tests the profile screen and changing the mobile number with an SMS code. The first test opens
 * the profile from the personal tab and checks reader1's fields. It then drives
 * ChangePhoneActivity through the code request, code entry, confirmation dialog and RESULT_OK, and
 * feeds that result back to the profile. lastCode reads the code from the server's outbox. Other
 * tests check that an empty number or a wrong code leaves the mobile unchanged, and that a profile
 * opened while logged out asks for a login and fills in after it.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.login.LoginTest;
import com.renlavan.mylib.util.AppUtility;

/** The reader's profile and the change of his mobile number by an SMS code. */
public class MyInfoTest extends AppTestCase {

	/**
	 * The newest SMS in the outbox holds the code the server expects.
	 */
	private String lastCode() {
		return server.store().outbox.get(server.store().outbox.size() - 1).code;
	}

	@Test
	public void theProfileShowsTheAccountAndTheMobileChangesByAnSmsCode() throws Exception {
		loginAs("reader1");
		// The tab is clicked and the main looper idled by hand, so the profile button is ready
		// before it is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu_personal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_my_personal_info).performClick();
		// The profile is built from the exact intent the tab button started.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		assertEquals("ST0001001", text(info, R.id.text_my_card_no));
		assertEquals("王小明", text(info, R.id.text_my_info_name));
		assertEquals("有效", text(info, R.id.text_my_info_card_status));
		assertEquals("2023-03-01", text(info, R.id.text_my_info_card_start_time));
		assertEquals("2028-03-01", text(info, R.id.text_my_info_card_expert_time));
		assertEquals("13800000001", text(info, R.id.text_my_info_phone));
		assertEquals("xiaoming@example.com", text(info, R.id.text_my_info_email));
		assertEquals("济南市历下区文化东路12号", text(info, R.id.text_my_info_address));

		info.findViewById(R.id.layout_change_mobile).performClick();
		ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
		// The change-mobile row starts the phone screen for a result with request code 1.
		assertEquals(1, request.requestCode);
		ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class, request.intent)
				.setup().get();
		assertEquals("13800000001", text(phone, R.id.edit_phone_no));
		type(phone, R.id.edit_phone_no, "13900000011");
		phone.findViewById(R.id.btn_get_code).performClick();
		// The code request is asynchronous; the test waits until the server has queued an SMS to
		// the new number.
		idleUntil(() -> !server.store().outbox.isEmpty());
		assertEquals("13900000011", server.store().outbox.get(0).mobile);
		// Typing the code just sent makes the change succeed.
		type(phone, R.id.edit_phone_code, lastCode());
		phone.findViewById(R.id.btn_change_phone).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("手机号码已更新为13900000011", shadowOf(done).getMessage().toString());
		// Confirming the dialog finishes the phone screen with RESULT_OK, and the server's account
		// now holds the new number.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> phone.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		assertEquals("13900000011", server.store().accountByName("reader1").userMobile);

		// The result is handed back by hand with no data, yet the profile shows the new number
		// afterwards.
		shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals("13900000011", text(info, R.id.text_my_info_phone));
	}

	@Test
	public void aMissingNumberOrAWrongCodeKeepsTheOldMobile() throws Exception {
		loginAs("reader1");
		ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class,
				new Intent()).setup().get();
		// An empty number is refused with a toast before any request is sent.
		type(phone, R.id.edit_phone_no, "");
		phone.findViewById(R.id.btn_get_code).performClick();
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());

		type(phone, R.id.edit_phone_no, "13900000011");
		phone.findViewById(R.id.btn_get_code).performClick();
		idleUntil(() -> !server.store().outbox.isEmpty());
		// Any code that differs from the one sent: 111111 when the sent code happens to be 000000,
		// otherwise 000000.
		type(phone, R.id.edit_phone_code, "000000".equals(lastCode()) ? "111111" : "000000");
		phone.findViewById(R.id.btn_change_phone).performClick();
		idleUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));

		// The screen stays open, and both the server account and the cached user keep the old
		// mobile.
		assertFalse(phone.isFinishing());
		assertEquals("13800000001", server.store().accountByName("reader1").userMobile);
		assertEquals("13800000001", AppUtility.user.getUserMobile());
	}

	@Test
	public void theProfileOpenedBeforeALoginFillsInOnceTheLoginPageReturns() throws Exception {
		// Built without a login, the profile at once starts LoginActivity for a result with
		// request code 1.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(1, request.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		LoginTest.logIn(login, "reader1", "123456");
		idleUntil(() -> login.isFinishing());

		// Passes the login screen's own result code, after which the profile shows reader1's data.
		shadowOf(info).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
		assertEquals("王小明", text(info, R.id.text_my_info_name));
		assertEquals("ST0001001", text(info, R.id.text_my_card_no));
	}
}
