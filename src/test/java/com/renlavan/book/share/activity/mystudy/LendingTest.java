/*
 * Tests the owner's lending screens for reader1's study against the test server's store. Each test
 * opens the tab through tab(), acts through a screen, and then reads the store's orders, accounts,
 * notifications and study books directly to check the outcome. Screens that the tab starts are
 * only recorded by Robolectric, so each test builds them from the recorded intent.
 */
package com.renlavan.book.share.activity.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;

import libraryserver.Store;

/** Lending the study's books out: requests waiting for delivery, and the books lent. */
public class LendingTest extends MyStudyTestCase {

	/**
	 * Waiting until both the delivery list and the lent list hold one row means the tab's loads
	 * have finished, so row 0 exists before any click.
	 */
	private static MainActivity tab() throws Exception {
		final MainActivity main = MyStudyTabTest.openTab("reader1");
		idleUntil(() -> count(main, R.id.list_deliver_books) == 1 && count(main, R.id.list_borrowed_books) == 1);
		return main;
	}

	/**
	 * Scans the store's orders in order and returns the first one with this item id, or null when
	 * none matches; the refusal test relies on that null once its order is gone.
	 */
	private Store.Order order(String itemid) {
		for (Store.Order l : server.store().orders) {
			if (l.itemid.equals(itemid)) {
				return l;
			}
		}
		return null;
	}

	@Test
	public void aRequestIsDelivered() throws Exception {
		MainActivity main = tab();
		main.findViewById(R.id.btn_deliver_books).performClick();
		// The delivery screen was started for a result, so its intent comes from the shadow's
		// queue and the screen is built by hand.
		Intent delivering = shadowOf(main).getNextStartedActivityForResult().intent;
		final DeliverBookActivity activity = Robolectric.buildActivity(DeliverBookActivity.class, delivering)
				.setup().get();
		idleUntilCount(activity, R.id.list_deliver, 1);
		assertEquals("李芳借", text(row(activity, R.id.list_deliver, 0), R.id.item_text_book_borrow_name));

		// Confirming the only request empties the list, so waiting for a count of 0 means the
		// server has answered before the order is read.
		row(activity, R.id.list_deliver, 0).findViewById(R.id.item_button_confirm_deliver).performClick();
		idleUntilCount(activity, R.id.list_deliver, 0);
		Store.Order order = order("I9008");
		assertEquals("2", order.state);
		// The return time must be filled in, not only the state changed.
		assertTrue(!order.returnTime.isEmpty());

		// Leaving through the left menu button must report RESULT_OK to the tab that started this
		// screen for a result.
		activity.findViewById(R.id.btn_menu_left).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aRequestIsRefusedWithAReason() throws Exception {
		final MainActivity main = tab();
		// The borrower's points are read before the refusal, so the later check can expect exactly
		// 35 more.
		int points = server.store().account("U1003").points;
		row(main, R.id.list_deliver_books, 0).findViewById(R.id.item_button_refuse_deliver).performClick();
		// The refusal opens a popup window, not a dialog, so it is found through the application
		// shadow; its list offers three reasons and position 1 is picked.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView reasons = (ListView) popup.getContentView().findViewById(R.id.list);
		assertEquals(3, reasons.getAdapter().getCount());
		reasons.performItemClick(null, 1, 1);

		idleUntil(() -> "待投递图书(共0本)".equals(text(main, R.id.text_deliver_books)));
		assertNull(order("I9008"));
		assertEquals(points + 35, server.store().account("U1003").points);
		// The newest notification is the last in the store's list.
		Store.Notification told = server.store().notifications.get(server.store().notifications.size() - 1);
		assertEquals("U1003", told.userid);
		assertEquals("您借阅的《从一到无穷大》未能投递：图书有破损，暂不出借", told.notiMsg);
		// Only study book 5013 is checked; if no such book exists, the loop asserts nothing.
		for (Store.StudyBook sb : server.store().studyBooks) {
			if (sb.id == 5013) {
				assertEquals(1, sb.remainnum);
			}
		}
	}

	@Test
	public void theOwnerSeesHisBooksLentAndToLend() throws Exception {
		MainActivity main = tab();
		main.findViewById(R.id.btn_borrowed_books).performClick();
		// The lent list is started without a result and the to-lend list with one, so each intent
		// comes from a different shadow queue.
		MyStudyBorrowBookListActivity lent = Robolectric.buildActivity(MyStudyBorrowBookListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idleUntilCount(lent, R.id.list_recommed, 1);
		assertEquals("已借图书", text(lent, R.id.text_title));
		View row = row(lent, R.id.list_recommed, 0);
		assertEquals("从一到无穷大", text(row, R.id.item_text_book_name));
		assertTrue(text(row, R.id.item_text_book_loan_date).contains("李芳"));
		assertEquals("2025-04-01 10:00:00 到期", text(row, R.id.item_text_book_return_date));

		main.findViewById(R.id.btn_can_borrow_books).performClick();
		MyStudyBorrowBookListActivity toLend = Robolectric.buildActivity(MyStudyBorrowBookListActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// The same list activity serves both screens, and the intent decides which books it shows:
		// here it shows two books to lend.
		idleUntilCount(toLend, R.id.list_recommed, 2);
		assertEquals("三体", text(row(toLend, R.id.list_recommed, 0), R.id.item_text_book_name));
	}
}
