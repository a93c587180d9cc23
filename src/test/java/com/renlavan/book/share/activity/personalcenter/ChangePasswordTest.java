/*
 * Tests changing the password: open() logs in as reader1, taps through the personal tab of
 * MainActivity and builds the screen from the intent that was started. change() fills the three
 * fields and submits. Some input errors are reported by toast and others by dialog, while a wrong
 * current password is found only after the server replies. The stored account password shows
 * whether the change went through.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;

/** A logged-in reader changes his password from the personal tab. */
public class ChangePasswordTest extends AppTestCase {

	private ChangePasswrodActivity open() throws Exception {
		loginAs("reader1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu_personal).performClick();
		// Running the main looper lets the personal tab's views appear before the change-password
		// button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_change_password).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangePasswrodActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChangePasswrodActivity.class, intent).setup().get();
	}

	private static void change(ChangePasswrodActivity screen, String old, String now, String again) {
		// Without this reset, getLatestAlertDialog could return a dialog left over from an earlier
		// attempt.
		ShadowAlertDialog.reset();
		((TextView) screen.findViewById(R.id.edit_current_passwrod)).setText(old);
		((TextView) screen.findViewById(R.id.edit_new_passwrod)).setText(now);
		((TextView) screen.findViewById(R.id.edit_confirmed_new_passwrod)).setText(again);
		screen.findViewById(R.id.btn_change_passwrod).performClick();
	}

	private static String dialogMessage() {
		// Only call this after a dialog has been shown; if there is none, the shadow has nothing
		// to read.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theServerTakesTheNewPasswordAfterCheckingTheOldOne() throws Exception {
		ChangePasswrodActivity screen = open();
		change(screen, "123456", "newpass88", "newpass88");
		idleUntil(() -> screen.isFinishing());

		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass88", server.store().accountByName("reader1").password);
	}

	@Test
	public void aWrongOldPasswordOrABadNewOneChangesNothing() throws Exception {
		ChangePasswrodActivity screen = open();

		change(screen, "", "newpass88", "newpass88");
		assertEquals("请输入当前密码！", ShadowToast.getTextOfLatestToast());
		// A seven-character password like "short7x" is refused, while the nine-character
		// "newpass88" is accepted elsewhere.
		change(screen, "123456", "short7x", "short7x");
		assertEquals("新密码必须大于8位！", ShadowToast.getTextOfLatestToast());
		change(screen, "123456", "newpass88", "newpass89");
		assertEquals("两次输入的密码不一样，请确认密码", dialogMessage());
		// This old password is not reader1's, so the same-as-new rule is checked on the device,
		// before anything is sent.
		change(screen, "samepass8", "samepass8", "samepass8");
		assertEquals("新旧的密码不可以一样，请重新输入", dialogMessage());

		// Only the server knows the current password, so this check needs waiting for the dialog
		// its reply opens.
		change(screen, "654321", "newpass88", "newpass88");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前密码不正确", dialogMessage());
		assertFalse(screen.isFinishing());
		// The stored password stays "123456" after every refused attempt.
		assertEquals("123456", server.store().accountByName("reader1").password);
	}
}
