/*
 * Tests PackageActivity, which lists a reader's parcels, and PackageStatusDetailActivity, which
 * lists one parcel's log. Each test waits for the list to hold the expected number of parcels
 * before reading its rows. The history test sets creation times in the server store relative to
 * now and picks date ranges with BorrowTest.pick.
 */
package com.renlavan.book.share.activity;

import static com.renlavan.book.share.activity.BorrowTest.days;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;

/** The parcels that bring a reader's ordered books to his pick-up point, and their log. */
public class PackageTest extends AppTestCase {

	/** The parcels once the list shows that many. */
	private static ListView parcels(Activity activity, final int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.list_package);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Null until the reply sets the adapter; the exact count is what marks the load as
				// done.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	private static String books(View parcel) {
		// Each parcel row holds its own grid of books; the titles are joined with commas in grid
		// order.
		GridView grid = (GridView) parcel.findViewById(R.id.grid_books);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.append(i == 0 ? "" : ",").append(
					text(grid.getAdapter().getView(i, null, grid), R.id.item_text_book_name));
		}
		return titles.toString();
	}

	@Test
	public void aParcelInTheBoxGivesItsPasswordAndItsLog() throws Exception {
		loginAs("reader5");
		// As the personal tab's "my orders" starts it.
		PackageActivity activity = Robolectric.buildActivity(PackageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PackageActivity.class)).setup().get();
		final ListView list = parcels(activity, 1);

		View parcel = row(list, 0);
		assertEquals("P9105", text(parcel, R.id.text_package_no));
		assertEquals("市图书馆总馆自助柜", text(parcel, R.id.text_package_appartmentname));
		assertEquals("共1本", text(parcel, R.id.text_book_number));
		assertEquals("已到达取书点", text(parcel, R.id.text_package_details));
		assertEquals("百年孤独", books(parcel));
		assertEquals("获取取书密码", text(parcel, R.id.text_package_pwd));

		// Asking for the password sends a request, and the reply shows as a toast, so the wait is
		// on the toast.
		parcel.findViewById(R.id.text_package_pwd).performClick();

		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The store makes a six-character box password; the same string must reach the toast and,
		// after the reload, the row.
		final String password = server.store().parcel("P9105").boxpwd;
		assertEquals(6, password.length());
		assertEquals(password, ShadowToast.getTextOfLatestToast());
		assertEquals(password, text(row(list, 0), R.id.text_package_pwd));

		row(list, 0).findViewById(R.id.btn_check_package_detail).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PackageStatusDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Building the log activity from the captured intent carries over its extras, here the
		// parcel number P9105.
		PackageStatusDetailActivity log = Robolectric.buildActivity(PackageStatusDetailActivity.class,
				detail).setup().get();
		assertEquals("P9105", text(log.getWindow().getDecorView(), R.id.text_package_no));
		final ListView steps = (ListView) log.findViewById(R.id.list_package_status);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return steps.getAdapter().getCount() == 5;
			}
		});
		// The log lists newest first: the arrival at index 0 and the online order at index 4.
		assertEquals("图书已到达 2026-12-15 15:00:00", steps(steps)[0]);
		assertEquals("读者在网上预借 2026-12-01 09:00:00", steps(steps)[4]);
	}

	private static String[] steps(ListView list) {
		String[] steps = new String[list.getAdapter().getCount()];
		for (int i = 0; i < steps.length; i++) {
			View step = row(list, i);
			// Log text and time joined by one space, e.g. "图书已到达 " followed by the time.
			steps[i] = text(step, R.id.text_item_book_log) + " " + text(step, R.id.text_item_book_optTime);
		}
		return steps;
	}

	@Test
	public void pastParcelsShowForTheRangePicked() throws Exception {
		loginAs("reader5");
		// Creation times 20, 70 and 50 days back: only P9101 lies in the last 30 days, and only
		// P9106 lies between 60 and 40 days back.
		server.store().parcel("P9101").created = days(-20);
		server.store().parcel("P9102").created = days(-70);
		server.store().parcel("P9106").created = days(-50);
		PackageActivity activity = Robolectric.buildActivity(PackageActivity.class).setup().get();
		parcels(activity, 1);

		activity.findViewById(R.id.btn_history_borrow).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The last 30 days.
		ListView list = parcels(activity, 1);
		assertEquals("P9101", text(row(list, 0), R.id.text_package_no));
		assertEquals("读者已取书", text(row(list, 0), R.id.text_package_details));

		BorrowTest.pick(activity, R.id.text_start_time, days(-60));
		BorrowTest.pick(activity, R.id.text_end_time, days(-40));
		activity.findViewById(R.id.btn_search).performClick();

		final ListView shown = list;
		// The count is 1 both before and after the search, so the wait is on the parcel number
		// changing to P9106.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "P9106".equals(text(row(shown, 0), R.id.text_package_no));
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("共2本", text(row(list, 0), R.id.text_book_number));
		assertEquals("围城,数学之美（第二版）", books(row(list, 0)));
	}

	@Test
	public void myOrdersAndTheReturnListOpenByTheirIntents() throws Exception {
		Activity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		assertEquals("我的订单", text(orders.getWindow().getDecorView(), R.id.text_title));
		Activity returns = Robolectric.buildActivity(ReturnBookActivity.class).setup().get();
		assertEquals("还书", text(returns.getWindow().getDecorView(), R.id.text_title));
		// The title bar's left button finishes the return list.
		returns.findViewById(R.id.btn_menu_left).performClick();
		assertEquals(true, returns.isFinishing());
	}
}
