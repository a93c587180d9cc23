/*
 * Tests BorrowActivity against the test library server, whose store each test edits before opening
 * the activity: reader5's seed orders get dates relative to now, renewal counts or return times.
 * Each test opens the activity with a "type" extra, then waits with idleUntil for the list or grid
 * to show the expected count. Only after that wait does it read the shown texts, click renew,
 * cancel, sort or search, and compare the screen with the store's orders. The static helpers days,
 * dialogSays and pick are also used by the parcel tests.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Book;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import libraryserver.LibraryServer;
import libraryserver.Store;

/** A reader's loans: the current ones, renewed or cancelled, and those of the past. */
public class BorrowTest extends AppTestCase {

	/** BorrowActivity as the personal tab starts it: type "currentBorrow" or "historyBorrow". */
	static BorrowActivity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowActivity.class);
		intent.putExtra("type", type);
		// setup() drives the activity through create, start and resume, so its first request to
		// the server is already under way when this returns.
		return Robolectric.buildActivity(BorrowActivity.class, intent).setup().get();
	}

	/** The time a number of days from now, as the server keeps times. */
	public static String days(int n) {
		// Calendar.add rolls months and years over, so days(-40) stays a valid time; Locale.US
		// keeps the digits ASCII, and substring(0, 10) of the result is the "yyyy-MM-dd" day the
		// screens show.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
	}

	public static Store.Order order(LibraryServer server, String itemid) {
		// Linear search over the store's orders that returns the first order with this itemid, or
		// null; the callers dereference the result directly, so an unknown itemid ends the test
		// with a NullPointerException.
		for (Store.Order o : server.store().orders) {
			if (o.itemid.equals(itemid)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * reader5's seed items dated from today: on loan for 10 days, 10 days overdue, ordered 3 days
	 * ago, reserved 2 days ago and one in a box since 15 days.
	 */
	private void dateTheLoans() {
		// Times relative to now make the shown day counts hold on any run: I9102 was due
		// days(-10), which the row shows as "已过期 10 天", and I9101 is due days(20).
		order(server, "I9101").loanTime = days(-10);
		order(server, "I9101").returnTime = days(20);
		order(server, "I9102").loanTime = days(-40);
		order(server, "I9102").returnTime = days(-10);
		order(server, "I9103").created = days(-3);
		order(server, "I9104").created = days(-2);
		order(server, "I9105").created = days(-15);
	}

	/** The current loans once the list shows that many. */
	private static ListView loans(Activity activity, final int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.current_borrow_list);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until the activity's reply arrives, so it is checked first;
				// waiting on the exact count also lets callers wait for the list to shrink after a
				// cancel.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	private static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Titles joined with commas and no trailing comma, in the adapter's order, so an
			// assertion checks both the set of loans and their sort.
			titles.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.text_book_name));
		}
		return titles.toString();
	}

	/** Waits for the dialog the reply shows; returns its message. */
	public static String dialogSays(final String prefix) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Requiring a showing dialog whose message starts with the prefix keeps an earlier
				// dialog from matching; prefix "续借" matches both "续借成功。" and "续借失败,…".
				return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
						&& shadowOf(dialog).getMessage().toString().startsWith(prefix);
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theLoansShowTheirStatesAndOneIsRenewedAndOpened() throws Exception {
		loginAs("reader5");
		dateTheLoans();
		BorrowActivity activity = open("currentBorrow");
		ListView list = loans(activity, 5);

		// Newest loan day first.
		assertEquals("从一到无穷大,算法导论（原书第3版）,万历十五年,百年孤独,活着", titles(list));
		View reserved = row(list, 0);
		assertEquals("预约成功，您当前排在第1位", text(reserved, R.id.text_alert_msg));
		assertEquals("取消预约", text(reserved, R.id.btn_cancel_book));
		View ordered = row(list, 1);
		assertEquals("工作人员找书中", text(ordered, R.id.text_alert_msg));
		assertEquals("取消借阅", text(ordered, R.id.btn_cancel_book));
		View inBox = row(list, 3);
		assertEquals("已到达市图书馆总馆自助柜，请扫描终端上的二维码取书", text(inBox, R.id.text_statusDesc));
		View overdue = row(list, 4);
		assertEquals("已过期 10 天", text(overdue, R.id.text_alert_msg));
		assertEquals(View.GONE, overdue.findViewById(R.id.btn_renew_book).getVisibility());
		View lent = row(list, 2);
		assertEquals("借阅成功", text(lent, R.id.text_alert_msg));
		assertEquals("JN310002-2", text(lent, R.id.text_book_barcode));
		assertEquals(days(20).substring(0, 10) + "到期", text(lent, R.id.text_borrow_expire_date_msg));

		// Row 2 is I9101, the loan due in 20 days; the overdue row 4 has its renew button hidden.
		lent.findViewById(R.id.btn_renew_book).performClick();

		assertEquals("续借成功。", dialogSays("续借"));
		Store.Order loan = order(server, "I9101");
		// The server moves the due day 30 days on, days(20) to days(50); only the day part is
		// compared because the seconds of the two calls can differ.
		assertEquals(days(50).substring(0, 10), loan.returnTime.substring(0, 10));
		assertEquals(1, loan.renewals);
		final ListView reloaded = list;
		// The list reloads after the reply, so the new due day appears later than the dialog.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (days(50).substring(0, 10) + "到期").equals(
						text(row(reloaded, 2), R.id.text_borrow_expire_date_msg));
			}
		});

		// Clicking the row starts BookDetailActivity with the loan's book as a Serializable "book"
		// extra.
		row(list, 2).findViewById(R.id.layout_borrow).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		Book book = (Book) detail.getSerializableExtra("book");
		assertEquals("万历十五年", book.getTitle());
		assertEquals(310002L, book.getBookRecNo().longValue());
	}

	@Test
	public void aLoanIsRenewedOnlyOnce() throws Exception {
		loginAs("reader5");
		dateTheLoans();
		// With renewals already at 1 the server refuses the renewal, and the due time must stay
		// what it was before the click.
		order(server, "I9101").renewals = 1;
		String due = order(server, "I9101").returnTime;
		ListView list = loans(open("currentBorrow"), 5);

		row(list, 2).findViewById(R.id.btn_renew_book).performClick();

		assertEquals("续借失败,原因：每次借阅只能续借一次", dialogSays("续借失败"));
		assertEquals(due, order(server, "I9101").returnTime);
	}

	@Test
	public void anOrderNotYetPackedAndAReservationAreCancelled() throws Exception {
		loginAs("reader5");
		dateTheLoans();
		BorrowActivity activity = open("currentBorrow");
		ListView list = loans(activity, 5);

		// Row 1 is the order I9103 that the staff are still looking for; after the cancel the
		// server sets its state to "4".
		row(list, 1).findViewById(R.id.btn_cancel_book).performClick();

		dialogSays("取消借阅成功");
		assertEquals("4", order(server, "I9103").state);
		// The copy of 算法导论 is back on the library's shelf.
		assertEquals(2, server.store().holdings.get(8).available);
		// Waiting for 4 rows proves the list was reloaded from the server and not just left stale.
		loans(activity, 4);
		assertEquals("从一到无穷大,万历十五年,百年孤独,活着", titles(list));

		// Row 0 is now the reservation I9104, the newest loan day.
		row(list, 0).findViewById(R.id.btn_cancel_book).performClick();

		dialogSays("取消预约成功");
		assertEquals("4", order(server, "I9104").state);
		loans(activity, 3);
	}

	@Test
	public void theLoansSortByDueOrLoanDayEitherWay() throws Exception {
		loginAs("reader5");
		dateTheLoans();
		BorrowActivity activity = open("currentBorrow");
		ListView list = loans(activity, 5);

		// The due-day sort puts the box copy and the loans first and the order and reservation
		// last.
		activity.findViewById(R.id.btn_return_date).performClick();
		// Due day, earliest first: the copy in the box has none yet; orders and reservations last.
		assertEquals("百年孤独,活着,万历十五年,算法导论（原书第3版）,从一到无穷大", titles(list));
		assertEquals(R.drawable.btn_up_green, shadowOf(
				((ImageView) activity.findViewById(R.id.btn_up_return)).getDrawable()).getCreatedFromResId());

		// After the due-day sort, a click on the loan-day button gives newest first; a second
		// click reverses it to oldest first.
		activity.findViewById(R.id.btn_loan_date).performClick();
		assertEquals("从一到无穷大,算法导论（原书第3版）,万历十五年,百年孤独,活着", titles(list));
		activity.findViewById(R.id.btn_loan_date).performClick();
		assertEquals("活着,百年孤独,万历十五年,算法导论（原书第3版）,从一到无穷大", titles(list));
	}

	/** Picks a day in the date picker that the view opens. */
	public static void pick(Activity activity, int id, String time) {
		// The view's click opens a DatePickerDialog, which ShadowDialog gives back as the latest
		// dialog.
		activity.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The time is parsed as "yyyy-MM-dd…"; DatePicker months run from 0, so month "03" becomes
		// 2.
		picker.updateDate(Integer.parseInt(time.substring(0, 4)),
				Integer.parseInt(time.substring(5, 7)) - 1, Integer.parseInt(time.substring(8, 10)));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the positive button's listener, so the picked day is in the
		// view before the caller clicks search.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The past loans grouped by day, "day: titles; day: titles", once that many days show. */
	private static String pastLoans(Activity activity, final int count) throws Exception {
		final StickyGridHeadersGridView grid = (StickyGridHeadersGridView) activity
				.findViewById(R.id.history_borrow_grid);
		// The grid's adapter is a wrapper that adds header and filler cells; the wrapped adapter
		// counts only books, so count is the number of books, e.g. 2 for one day with two books.
		final StickyGridHeadersBaseAdapter days = ((StickyGridHeadersBaseAdapterWrapper) grid
				.getAdapter()).getWrappedAdapter();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return days.getCount() == count;
			}
		});
		StringBuilder shown = new StringBuilder();
		int position = 0;
		// Wrapped positions run straight across all days, so position keeps counting from one
		// day's books into the next day's.
		for (int day = 0; day < days.getNumHeaders(); day++) {
			shown.append(day == 0 ? "" : "; ")
					.append(text(days.getHeaderView(day, null, grid), R.id.text_book_type)).append(":");
			for (int i = 0; i < days.getCountForHeader(day); i++) {
				shown.append(" ").append(text(days.getView(position++, null, grid),
						R.id.item_text_book_name));
			}
		}
		return shown.toString();
	}

	@Test
	public void pastLoansShowByDayForTheRangePicked() throws Exception {
		loginAs("reader5");
		order(server, "I9106").returned = days(-3);
		order(server, "I9107").returned = days(-20);
		// State "3" with a return time three days back turns the current loan I9101 into a past
		// one.
		order(server, "I9101").state = "3";
		order(server, "I9101").returned = days(-3);
		BorrowActivity activity = open("historyBorrow");

		// The last 15 days first.
		assertEquals(days(-15).substring(0, 10), text(activity.getWindow().getDecorView(),
				R.id.text_start_time));
		assertEquals(days(-3).substring(0, 10) + ": 万历十五年 围城", pastLoans(activity, 2));

		// With the start moved to 25 days back, I9107, returned 20 days ago, falls inside the
		// range.
		pick(activity, R.id.text_start_time, days(-25));
		activity.findViewById(R.id.btn_search).performClick();

		assertEquals(days(-3).substring(0, 10) + ": 万历十五年 围城; " + days(-20).substring(0, 10)
				+ ": 数学之美（第二版）", pastLoans(activity, 3));
		StickyGridHeadersGridView grid = (StickyGridHeadersGridView) activity
				.findViewById(R.id.history_borrow_grid);
		// The grid's position of the third book, past the day headers and their row fillers.
		StickyGridHeadersBaseAdapterWrapper cells = (StickyGridHeadersBaseAdapterWrapper) grid.getAdapter();
		// Wrapper positions include headers and fillers, so the loop seeks the cell holding the
		// very same object as wrapped item 2, the third book.
		int cell = 0;
		while (cells.getItem(cell) != cells.getWrappedAdapter().getItem(2)) {
			cell++;
		}
		grid.performItemClick(null, cell, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("数学之美（第二版）", ((Book) detail.getSerializableExtra("book")).getTitle());
	}

	@Test
	public void aRangeBackwardsOlderThanAYearOrLongerThan30DaysIsNotAsked() throws Exception {
		loginAs("reader5");
		order(server, "I9106").returned = days(-3);
		BorrowActivity activity = open("historyBorrow");
		// The first answer is awaited before I9107 is moved into the range, so any search that
		// reached the server would add a second book.
		pastLoans(activity, 1);
		order(server, "I9107").returned = days(-2);

		// Start tomorrow, end today: start after end.
		pick(activity, R.id.text_start_time, days(1));
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals("起始时间必须小于截止时间", ShadowToast.getTextOfLatestToast());

		// Both ends lie more than a year back.
		pick(activity, R.id.text_start_time, days(-400));
		pick(activity, R.id.text_end_time, days(-380));
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals("只能查询1年内的记录", ShadowToast.getTextOfLatestToast());

		// A 40-day span, over the 30-day limit.
		pick(activity, R.id.text_start_time, days(-40));
		pick(activity, R.id.text_end_time, days(0));
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals("起止时间间隔必须小于30天", ShadowToast.getTextOfLatestToast());

		// None was asked: the grid still shows the first answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(days(-3).substring(0, 10) + ": 围城", pastLoans(activity, 1));
	}
}
