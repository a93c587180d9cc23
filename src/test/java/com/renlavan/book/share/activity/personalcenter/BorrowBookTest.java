/*
 * Tests taking a parcel of ordered books out of a terminal box. Each test logs in as reader5,
 * queues a QR result and builds BorrowBookActivity, then waits for the toast the server's answer
 * produces. After that it checks order I9105's state and parcel P9105's ostatus in the server
 * store.
 */
package com.renlavan.book.share.activity.personalcenter;

import static com.renlavan.book.share.activity.BorrowTest.days;
import static com.renlavan.book.share.activity.BorrowTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.activity.prepay.ReturnBookTest;

import libraryserver.Store;

/** Taking a parcel of ordered books out of its box: the terminal's QR code scanned. */
public class BorrowBookTest extends AppTestCase {

	/**
	 * The toast appears only after an asynchronous server reply; matching on a prefix lets the
	 * success text, which includes a date, be checked in full afterwards.
	 */
	private static void toastSays(final String prefix) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null
						&& ShadowToast.getTextOfLatestToast().startsWith(prefix);
			}
		});
	}

	/** The screen as the personal tab's "take a book" starts it, at the terminal of the code. */
	private static BorrowBookActivity scanAt(String qrcode) throws Exception {
		// The code is queued before the screen is built, so it is already in place when the screen
		// starts.
		ReturnBookTest.scan(BarcodeFormat.QR_CODE, qrcode);
		return Robolectric.buildActivity(BorrowBookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BorrowBookActivity.class)).setup().get();
	}

	@Test
	public void theParcelInTheBoxIsTakenAndItsBookLent() throws Exception {
		loginAs("reader5");
		final BorrowBookActivity activity = scanAt("TERM-JN-A01");

		toastSays("取书成功");
		// The due date is 30 days from today; days(n) is compared by its first 10 characters, the
		// date part only.
		assertEquals("取书成功，共1本，请于" + days(30).substring(0, 10) + "前归还",
				ShadowToast.getTextOfLatestToast());
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		Store.Order loan = order(server, "I9105");
		// Taking the parcel changes the order's state from "1" (as the failing test still sees it)
		// to "2", and stamps today as the loan time and 30 days on as the return time.
		assertEquals("2", loan.state);
		assertEquals(days(0).substring(0, 10), loan.loanTime.substring(0, 10));
		assertEquals(days(30).substring(0, 10), loan.returnTime.substring(0, 10));
		// The parcel's ostatus goes from 4, as it stands in the failing case, to 9.
		assertEquals(9, server.store().parcel("P9105").ostatus);
	}

	@Test
	public void aTerminalWithoutTheReadersParcelGivesNothing() throws Exception {
		loginAs("reader5");
		BorrowBookActivity activity = scanAt("TERM-ST-A01");

		toastSays("这个终端没有您的包裹");
		// When the terminal has no parcel for this reader, the screen stays open and neither the
		// order nor the parcel changes.
		assertFalse(activity.isFinishing());
		assertEquals("1", order(server, "I9105").state);
		assertEquals(4, server.store().parcel("P9105").ostatus);
	}
}
