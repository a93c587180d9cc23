/*
 * Drives the borrow button on the three detail pages against the server's store. Each test logs a
 * reader in, opens a page whose holdings have loaded, taps borrow and confirms the dialog. Then
 * either an order shows up in the store and the page starts the borrow screen, or the page starts
 * a prepay screen whose extras carry what the reader is short of. The helpers confirm the last
 * dialog and wait for the next screen started for a result.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.DepositInActivity;
import com.renlavan.book.share.activity.prepay.PrepayCreditActivity;
import com.renlavan.book.share.activity.prepay.PrepayDepositActivity;
import com.renlavan.book.share.activity.prepay.PrepayDespoitAndCreditActivity;

import libraryserver.Store;

/** Asking to borrow from a detail page: the order, or the prepay screen with what is missing. */
public class BorrowRequestTest extends AppTestCase {

	/** A library book's page, found by keywords, once its holdings show as the label says. */
	private static BookDetailActivity libraryBook(String keywords, String label) throws Exception {
		// Location first, then the page, then the holdings label, so the borrow button acts on
		// loaded holdings.
		BookDetailTest.locate();
		BookDetailActivity activity = BookDetailTest.openFound(keywords, BookDetailActivity.class);
		BookDetailTest.shows(activity, R.id.text_library_can_borrow_num, label);
		return activity;
	}

	/** A catalogue book's page with the studies' copies chosen as the source. */
	private static SearchBookDetailActivity studyCopy(String keywords, int copies)
			throws Exception {
		SearchBookDetailActivity activity = BookDetailTest.openFound(keywords,
				SearchBookDetailActivity.class);
		// Taps the studies' row only once their count shows, so the page has its copies when that
		// source is chosen.
		BookDetailTest.shows(activity, R.id.text_person_can_borrow_num, "可借阅本数：" + copies);
		activity.findViewById(R.id.layout_person_borrow).performClick();
		return activity;
	}

	/** Taps borrow and confirms the dialog it shows; returns the dialog's message or null. */
	private static String borrow(Activity activity) {
		activity.findViewById(R.id.btn_book_borrow).performClick();
		return confirm();
	}

	/** Confirms the dialog shown last; returns its message, or null for the borrow dialog. */
	private static String confirm() {
		// Two kinds of dialog: the borrow dialog has its own layout with btn_confirm, and any
		// other is a plain AlertDialog confirmed by its positive button and read for its message.
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		if (dialog.findViewById(R.id.btn_confirm) != null) {
			dialog.findViewById(R.id.btn_confirm).performClick();
			return null;
		}
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/** The screen the reply opens, with its request code. */
	private static ShadowActivity.IntentForResult opened(Activity activity, Class<?> screen,
			int requestCode) throws Exception {
		// Polls with peek, which leaves the entry in place, then takes it with get, so the check
		// and the returned start are the same one.
		final ShadowActivity shadow = shadowOf(activity);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadow.peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private Store.Order lastOrder() {
		return server.store().orders.get(server.store().orders.size() - 1);
	}

	@Test
	public void aLibraryCopyIsOrderedThroughTheBorrowDialog() throws Exception {
		loginAs("reader1");
		BookDetailActivity activity = libraryBook("活着", "可借阅本数：1");

		// The borrow dialog fills the card number, name, phone and pick-up point from the
		// logged-in reader.
		activity.findViewById(R.id.btn_book_borrow).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		assertEquals("ST0001001", text(dialog, R.id.text_borrow_cardNumber));
		assertEquals("王小明", text(dialog, R.id.text_borrow_name));
		assertEquals("13800000001", text(dialog, R.id.edit_phone_number));
		assertEquals("省图书馆大明湖馆自助柜", text(dialog, R.id.text_borrow_address));
		dialog.findViewById(R.id.btn_confirm).performClick();

		// The order is read only after the borrow screen starts under request code 21, by which
		// time the store holds it.
		opened(activity, BorrowActivity.class, 21);
		Store.Order order = lastOrder();
		assertEquals("U1001", order.userid);
		assertEquals(300001, order.bookRecNo);
		assertEquals("1", order.state);
		assertEquals("ST-A01", order.appartment);
		// The holding's available count falls from the 1 shown to 0 as the copy is ordered.
		assertEquals(0, server.store().holdings.get(0).available);
	}

	@Test
	public void aRecordWithNoneLeftIsReserved() throws Exception {
		loginAs("reader1");
		// None to lend: the label counts the lent copies that can be reserved.
		BookDetailActivity activity = libraryBook("围城", "可预约数：2");

		// Null means the borrow dialog itself was confirmed, with no plain dialog before it.
		assertEquals(null, borrow(activity));

		// Waits for a plain dialog whose message starts with the reservation's success text; the
		// null check covers dialogs without a message.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
				return shadowOf(done).getMessage() != null
						&& shadowOf(done).getMessage().toString().startsWith("预约书成功");
			}
		});
		Store.Order order = lastOrder();
		// State "0" for a reservation, against "1" for the lent copy in the first test.
		assertEquals("0", order.state);
		assertEquals(300003, order.bookRecNo);
	}

	@Test
	public void aStudysCopyCostsThePointsTheDialogNames() throws Exception {
		loginAs("reader3");
		SearchBookDetailActivity activity = studyCopy("百年孤独", 2);

		// The plain dialog names the points the study's copy costs; confirming it goes on to the
		// order.
		assertEquals("借阅该书需要35积分？", borrow(activity));

		opened(activity, BorrowActivity.class, 21);
		Store.Order order = lastOrder();
		assertEquals("L1003", order.libid);
		assertEquals(1005, order.bookid);
		assertEquals(35, order.points);
		// The reader's own district, where the page once sent a fixed one.
		assertEquals("370102", order.district);
		// The reader holds 85 points after paying the 35, and the study book's remaining copies
		// fall from 2 to 1.
		assertEquals(85, server.store().account("U1003").points);
		assertEquals(1, server.store().studyBooks.get(6).remainnum);
	}

	@Test
	public void noDepositOpensTheDepositByBookPrice() throws Exception {
		loginAs("reader2");
		BookDetailActivity activity = libraryBook("万历十五年", "可借阅本数：1");

		assertEquals(null, borrow(activity));

		// Each prepay screen here starts under request code 20; with no deposit at all, the money
		// extra carries the book's price, 18.0.
		Intent prepay = opened(activity, PrepayDepositActivity.class, 20).intent;
		assertTrue(prepay.getBooleanExtra("showDepositByBookPrice", false));
		assertEquals(18.0, prepay.getDoubleExtra("money", 0), 0);
		// The copy stays available, as no order is made while the deposit is missing.
		assertEquals(1, server.store().holdings.get(10).available);
	}

	@Test
	public void aShortDepositOpensTheDepositTopUpWithTheShortfall() throws Exception {
		loginAs("reader1");
		BookDetailActivity activity = libraryBook("算法导论", "可借阅本数：1");

		borrow(activity);

		Intent prepay = opened(activity, DepositInActivity.class, 20).intent;
		// Deposit 100.00 against the book's 128.00.
		assertEquals("28.0", prepay.getStringExtra("deposit_need"));
	}

	@Test
	public void shortDepositAndPointsOpenBothTopUpsAndTheBorrowIsTriedAgain() throws Exception {
		loginAs("reader4");
		// The points are set to 10 before the page opens, so the borrow falls 30 short.
		server.store().account("U1004").points = 10;
		SearchBookDetailActivity activity = studyCopy("平凡的世界", 1);

		assertEquals("借阅该书需要40积分？", borrow(activity));

		ShadowActivity.IntentForResult both = opened(activity, PrepayDespoitAndCreditActivity.class, 20);
		// Deposit 100.00 against 108.00; 10 points against 40.
		assertEquals("8.0", both.intent.getStringExtra("depositNeed"));
		// The point shortfall travels as a string here, while the credit screen below gets ints.
		assertEquals("30", both.intent.getStringExtra("integralNeed"));

		// Raising the deposit to 200.00 before RESULT_OK covers the book's 108.00, so the borrow
		// tried again is short only of points.
		server.store().account("U1004").deposit = new BigDecimal("200.00");
		shadowOf(activity).receiveResult(both.intent, Activity.RESULT_OK, null);
		// The retry shows the points dialog again, and confirming it leads to the credit screen
		// alone.
		confirm();
		// Request code 27: 30 points short of the book's 40, with 10 usable of the 10 held.
		Intent credit = opened(activity, PrepayCreditActivity.class, 27).intent;
		assertEquals(30, credit.getIntExtra("integralNeed", 0));
		assertEquals(40, credit.getIntExtra("integralBook", 0));
		assertEquals(10, credit.getIntExtra("integralCanUse", 0));
		assertEquals(10, credit.getIntExtra("integraltotal", 0));
	}

	@Test
	public void noDepositOnAStudysBookFromDiscovery() throws Exception {
		loginAs("reader2");
		FindBookDetailActivity activity = BookDetailTest.openFindBook("{\"bookid\": 1004, \"title\": \"三体\","
				+ " \"price\": \"23.00\", \"loanprice\": 20, \"libid\": \"L1001\"}");
		BookDetailTest.shows(activity, R.id.text_book_borrow_number, "可借本数:1");

		assertEquals("借阅该书需要40积分？", borrow(activity));

		// The money is the study's loan price 20, not the 23.00 list price.
		Intent prepay = opened(activity, PrepayDepositActivity.class, 20).intent;
		assertEquals(20.0, prepay.getDoubleExtra("money", 0), 0);
	}

	@Test
	public void aReaderWithoutAPickUpPointIsAskedToSetOne() throws Exception {
		// A reader with no pick-up point set.
		loginAs("newuser");
		BookDetailActivity activity = libraryBook("活着", "可借阅本数：1");
		int orders = server.store().orders.size();

		activity.findViewById(R.id.btn_book_borrow).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先设置取书点!", shadowOf(dialog).getMessage().toString());
		// Runs pending main-looper tasks, so a request already posted would have reached the store
		// before the count is compared.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(orders, server.store().orders.size());
	}
}
