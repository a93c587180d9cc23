package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;

/** Helpers of the second-hand shop tests: screens, lists, dialogs, started screens. */
public abstract class SaleBookTestCase extends AppTestCase {

	/** Starts the screen that an activity started last, with that intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
		}
		return start(type, intent);
	}

	/** The rows of a list; the groups of an expandable one. */
	static int count(Activity activity, int id) {
		AdapterView<?> list = list(activity.getWindow().getDecorView(), id);
		if (list instanceof ExpandableListView) {
			return ((ExpandableListView) list).getExpandableListAdapter().getGroupCount();
		}
		Adapter adapter = adapter(activity.getWindow().getDecorView(), id);
		return adapter == null ? -1 : adapter.getCount();
	}

	static void idleUntilCount(final Activity activity, final int id, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(activity, id) == n;
			}
		});
	}

	/** An order stage's list, started from the orders hub by its row, once it shows n orders. */
	static <T extends Activity> T stage(Activity manager, int row, Class<T> type, int n) throws Exception {
		click(manager, row);
		T list = next(manager, type);
		idleUntilCount(list, R.id.list_sale_book_order, n);
		return list;
	}

	/** The detail of a stage list's first order, started as the list starts it. */
	static <T extends Activity> T open(Activity list, Class<T> type) {
		ExpandableListView orders = (ExpandableListView) list(list.getWindow().getDecorView(),
				R.id.list_sale_book_order);
		orders.performItemClick(null, orders.getHeaderViewsCount(), 0);
		ShadowActivity.IntentForResult started = shadowOf(list).peekNextStartedActivityForResult();
		return start(type, started.intent);
	}

	/** Picks an item of the list dialog shown last. */
	static void pick(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		idle();
	}

	/** A finished screen's result handed back to the screen that started it. */
	static void back(Activity from, Activity to) {
		assertTrue(to.isFinishing());
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(from).getNextStartedActivityForResult();
		} while (!started.intent.getComponent().getClassName().equals(to.getClass().getName()));
		shadowOf(from).receiveResult(started.intent, shadowOf(to).getResultCode(),
				shadowOf(to).getResultIntent());
		idle();
	}
}
