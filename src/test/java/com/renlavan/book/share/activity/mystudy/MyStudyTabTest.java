/*
 * Checks what the my-study tab shows for a reader who has a study and what it does for a reader
 * who has none. openTab, which the other my-study tests share, logs a reader in, builds the main
 * screen and switches to the tab. It returns without waiting, so each caller idles until the lists
 * it reads are filled. The first test waits for the delivery header and five adapters before it
 * reads any row.
 */
package com.renlavan.book.share.activity.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;

/** The my-study tab of a logged-in reader. */
public class MyStudyTabTest extends MyStudyTestCase {

	/**
	 * Static and package-private so every test in this package opens the tab the same way; nothing
	 * waits here, so callers must idle until their data arrives.
	 */
	static MainActivity openTab(String reader) throws Exception {
		loginAs(reader);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_menu_my_study).performClick();
		return activity;
	}

	@Test
	public void showsTheStudyWithItsCategoriesBooksListsLoansAndRequests() throws Exception {
		final MainActivity activity = openTab("reader1");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each check goes through the main window's decor view, which holds the tab's
				// views; the delivery header counts as loaded once its text contains the count
				// marker.
				return text(activity.getWindow().getDecorView(), R.id.text_deliver_books).contains("共")
						&& count(activity.getWindow().getDecorView(), R.id.grid_booklist) > 0
						&& count(activity.getWindow().getDecorView(), R.id.grid_collection_book_list) > 0
						&& count(activity.getWindow().getDecorView(), R.id.grid_lastest_books) > 0
						&& count(activity.getWindow().getDecorView(), R.id.list_borrowed_books) > 0
						&& count(activity.getWindow().getDecorView(), R.id.list_can_borrow_books) > 0;
			}
		});
		View v = activity.getWindow().getDecorView();

		assertEquals("小明的书房", text(v, R.id.text_title));
		assertEquals("小明", text(v, R.id.text_my_study_name));
		assertEquals("江苏省 苏州市 姑苏区", text(v, R.id.text_my_study_location));
		assertEquals("科幻、历史和一点数学，欢迎来借。", text(v, R.id.text_my_study_dis));

		// Literature 3, history 1, science 2, and the ISBN its scan did not know.
		assertEquals(4, count(v, R.id.grid_collection_book_list));
		// Row 0 counts 3 books, and row 3, the last of the four, is the entry for the ISBN that
		// was not recognised.
		assertEquals("3", text(row(v, R.id.grid_collection_book_list, 0), R.id.text_collection_number));
		assertEquals("未识别", text(row(v, R.id.grid_collection_book_list, 3), R.id.text_collection_name));

		// The latest books, newest first: three in the grid, all in the gallery.
		assertEquals(3, count(v, R.id.grid_lastest_books));
		// The grid shows three of the latest books, while the gallery holds all six.
		assertEquals(6, count(v, R.id.gallery));
		assertEquals("数学之美（第二版）", text(row(v, R.id.grid_lastest_books, 0), R.id.item_text_book_name));

		assertEquals(1, count(v, R.id.grid_booklist));
		assertEquals("科幻与文学", text(row(v, R.id.grid_booklist, 0), R.id.text_list_books_name));
		assertEquals("共2本", text(row(v, R.id.grid_booklist, 0), R.id.text_list_books_number));

		// The to-lend and lent headers count 2 and 1 books, which matches the rows the lending
		// tests use.
		assertEquals("待出借图书 （共2本）", text(v, R.id.text_can_borrow_books));
		assertEquals("已出借图书 （共1本）", text(v, R.id.text_borrow_books));
		assertEquals("从一到无穷大", text(row(v, R.id.list_borrowed_books, 0), R.id.item_text_book_name));
		assertTrue(text(row(v, R.id.list_borrowed_books, 0), R.id.item_text_book_loan_date).contains("李芳"));
		assertEquals("待投递图书(共1本)", text(v, R.id.text_deliver_books));
		assertEquals("李芳借", text(row(v, R.id.list_deliver_books, 0), R.id.item_text_book_borrow_name));
	}

	@Test
	public void aReaderWithoutAStudyIsLedToSetOneUp() throws Exception {
		MainActivity activity = openTab("reader2");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's message must be the my_study_alert_msg1 string resource.
		assertEquals(activity.getString(R.string.my_study_alert_msg1), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the button's handler start the settings screen before the
		// shadow's queue is read, and that screen must be requested with code 6.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult setting = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MyStudySettingActivity.class.getName(), setting.intent.getComponent().getClassName());
		assertEquals(6, setting.requestCode);
	}
}
