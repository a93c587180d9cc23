/*
 * Tests returning books at a self-service terminal. The camera scanner reads its picture from a
 * shared preference, and scan writes that preference. atTerminal scans the terminal's QR code,
 * starts the return screen as the home menu does, and accepts both the success dialog and the help
 * dialog that follows. Each test then gives the screen book barcodes, scanned or typed. It checks
 * the server's order state, return date and shelf counts, or the refusal dialog.
 */
package com.renlavan.book.share.activity.prepay;

import static com.renlavan.book.share.activity.BorrowTest.dialogSays;
import static com.renlavan.book.share.activity.BorrowTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BorrowTest;
import com.zxing.camera.CaptureActivity;

/** Returning loans at a library terminal: its QR code first, then each book's barcode. */
public class ReturnBookTest extends AppTestCase {

	/** Puts a picture of the code, made with zxing's writer, before the scanner's camera. */
	public static void scan(BarcodeFormat format, String code) throws Exception {
		// commit writes the preference synchronously, so the picture is in place before the
		// scanner next reads it. Each call replaces the previous picture.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(CaptureActivity.PREF_SCAN_IMAGE, picture(format, code)).commit();
	}

	/** The return screen as the home menu starts it, its terminal scanned and accepted. */
	private PreReturnBookActivity atTerminal(String qrcode) throws Exception {
		// The terminal's code is set before the activity is built, so its first scan finds it.
		scan(BarcodeFormat.QR_CODE, qrcode);
		PreReturnBookActivity activity = Robolectric.buildActivity(PreReturnBookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PreReturnBookActivity.class)).setup().get();
		dialogSays("扫描成功");
		// Accepting the dialog and then idling the main looper lets the help dialog appear before
		// its confirm button is looked up.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The help that follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		return activity;
	}

	/** Waits for the dialog a returned book shows. */
	private static Dialog returned() throws Exception {
		// Waits for a showing dialog that contains the return button. This tells the dialog for a
		// returned book apart from earlier dialogs, such as the help dialog.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog.isShowing() && dialog.findViewById(R.id.btn_dialog_return_book) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void loansAreReturnedScannedOrTypedAtTheTerminal() throws Exception {
		loginAs("reader5");
		// One loan is due in 20 days and the other was due 10 days ago, so the typed return below
		// covers an overdue loan.
		order(server, "I9101").returnTime = BorrowTest.days(20);
		order(server, "I9102").returnTime = BorrowTest.days(-10);
		PreReturnBookActivity activity = atTerminal("TERM-JN-A01");
		assertEquals("市图书馆总馆自助柜", text(activity, R.id.text_return_terminal_success));
		assertEquals("2.请扫描图书上的条码号", text(activity, R.id.scan_title));

		// The same scanner keeps reading: a new picture is enough, with no restart of the screen.
		scan(BarcodeFormat.CODE_128, "JN310002-2");

		returned().findViewById(R.id.btn_dialog_return_book).performClick();
		// State "3" marks the order returned. Only the first ten characters, the date part of the
		// return time, are compared with today's date.
		assertEquals("3", order(server, "I9101").state);
		assertEquals(BorrowTest.days(0).substring(0, 10), order(server, "I9101").returned.substring(0, 10));
		// The copy of 万历十五年 is back on the library's shelf.
		assertEquals(2, server.store().holdings.get(10).available);

		// An overdue loan, its barcode typed.
		activity.findViewById(R.id.btn_search).performClick();
		// The search button opens an input dialog. Typing the barcode there takes the same return
		// path as a scan.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.edit_isbn)).setText("ST300001-2");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertNotNull(returned());
		assertEquals("3", order(server, "I9102").state);
		assertEquals(2, server.store().holdings.get(0).available);
	}

	@Test
	public void aQrCodeScannedForABookLeavesTheScannerReadingTheNextBook() throws Exception {
		loginAs("reader5");
		order(server, "I9101").returnTime = BorrowTest.days(20);
		atTerminal("TERM-JN-A01");
		// A terminal code scanned while a book is expected is idled through, and the book barcode
		// that follows is still returned.
		scan(BarcodeFormat.QR_CODE, "TERM-JN-A01");
		idle();

		scan(BarcodeFormat.CODE_128, "JN310002-2");
		assertNotNull(returned());
		assertEquals("3", order(server, "I9101").state);
	}

	@Test
	public void anUnknownTerminalOrABookNotLentAreRefusedWithTheServersWord() throws Exception {
		loginAs("reader5");
		scan(BarcodeFormat.QR_CODE, "TERM-XX-000");
		// The activity is built without an explicit intent, and the unknown code is already in the
		// preference.
		PreReturnBookActivity unknown = Robolectric.buildActivity(PreReturnBookActivity.class).setup().get();

		assertEquals("自助还书点扫描失败，这不是可用的自助还书终端", dialogSays("自助还书点扫描失败"));
		// After the refusal the title stays at step 1, scanning the terminal.
		assertEquals("1.请扫描终端机上的二维码", text(unknown, R.id.scan_title));

		PreReturnBookActivity activity = atTerminal("TERM-JN-A01");
		activity.findViewById(R.id.btn_search).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.edit_isbn)).setText("JN310003-1");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The copy JN310003-1 is not lent to this reader. The server refuses it, and the copy's
		// available count stays at 2.
		assertEquals("自助还书失败，您没有借阅这本书", dialogSays("自助还书失败"));
		assertEquals(2, server.store().holdings.get(11).available);
	}
}
