/*
 * Tests sending ordered books home and cancelling them against the test server.
 * SendBookHomeActivity ticks books and prices their postage; paying creates a home order in the
 * server store, then ChoosePayWayActivity (request 22) takes it from the balance. Orders are
 * listed and cancelled in SendOrReturnBookHomeOrderActivity, reached from the personal tab or from
 * a loan (request 29). sentHome seeds a paid order directly so the cancelling paths start from a
 * known state. The balances asserted fit a starting balance of 20.00 for reader5: 20 − 8 = 12, 20
 * + 16 = 36, and 20 + 8 + 8 = 36.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BorrowActivity;
import com.renlavan.book.share.activity.BorrowTest;
import com.renlavan.book.share.activity.prepay.ChoosePayWayActivity;

import libraryserver.Store;

/** Ordered books sent home: picked, their postage paid from the balance, listed and cancelled. */
public class SendHomeTest extends HomeTestCase {

	/** The send-home orders, as the personal tab's entry lists them, once they show that many. */
	private SendOrReturnBookHomeOrderActivity orders(int count) throws Exception {
		// Uses the main window already held by the test case, so a screen must have opened it
		// before this is called.
		main.findViewById(R.id.btn_send_book_to_home).performClick();
		SendOrReturnBookHomeOrderActivity orders = open(main, SendOrReturnBookHomeOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.list);
		// The orders come from the server, so the list is waited on until it holds the expected
		// number of rows.
		idleUntil(() -> list.getAdapter().getCount() == count);
		return orders;
	}

	/**
	 * Builds a new row view from the adapter each time, so repeated calls show the current data
	 * rather than a stale drawn row.
	 */
	private static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** The row of the loan of that title. */
	private static View loan(ListView loans, String title) {
		// Returns null when no loan has that title; callers use the row at once, so a missing
		// title fails with an exception.
		for (int i = 0; i < loans.getAdapter().getCount(); i++) {
			View row = loans.getAdapter().getView(i, null, loans);
			if (text(row, R.id.text_book_name).equals(title)) {
				return row;
			}
		}
		return null;
	}

	/** reader5's paid order of his ordered and his reserved copy. */
	private Store.HomeOrder sentHome(int status) {
		// The order is put straight into the store with both copies; status 1 stands for paid in
		// these tests, while pay creates orders at 0.
		Store.HomeOrder h = new Store.HomeOrder();
		h.orderno = "H00001";
		h.userid = "U1006";
		h.kind = "2";
		h.itemids.addAll(Arrays.asList("I9103", "I9104"));
		h.province = "山东省";
		h.city = "济南市";
		h.region = "市中区";
		h.pointAddr = "经七路21号3单元502";
		h.pointName = "刘洋";
		h.pointPhone = "13800000006";
		h.pointPrice = 16;
		h.sendBookType = 2;
		h.status = status;
		h.addTime = "2026-12-16 10:00:00";
		server.store().homeOrders.add(h);
		// Setting delivertype to 2 on both loan records marks them as sent home, which the loan
		// list and the cancel paths read.
		BorrowTest.order(server, "I9103").delivertype = "2";
		BorrowTest.order(server, "I9104").delivertype = "2";
		return h;
	}

	@Test
	public void orderedBooksAreSentHomeForThePostageOfEachBook() throws Exception {
		// The postage configuration is changed before the screen starts, so the screen reads the
		// changed value.
		server.store().metadataConfig.getJSONObject("postage").getJSONObject("postage")
				.put("sendbooktohomeNum", 3);
		SendBookHomeActivity send = start("reader5", SendBookHomeActivity.class);
		idleUntil(() -> text(send, R.id.text_point_name).equals("刘洋"));
		assertEquals("山东省济南市市中区经七路21号3单元502", text(send, R.id.text_point_address));
		GridView grid = (GridView) send.findViewById(R.id.select_return_book_grid);
		idleUntil(() -> grid.getAdapter().getCount() == 3);
		// One more idle lets the grid lay out its children, which getChildAt needs.
		idle();
		// the ordered and the boxed copies are ticked, the reserved one cannot be: one trip
		assertEquals("算法导论（原书第3版）", text(grid.getChildAt(0), R.id.item_text_book_name));
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.text_reserve_hint).getVisibility());
		// With one trip the total is 8.0; switching to pay per book gives 16.0 for the two ticked
		// copies.
		assertEquals("￥8.0", text(send, R.id.text_total_money));
		click(send, R.id.layout_send_book_by_book);
		assertEquals("￥16.0", text(send, R.id.text_total_money));

		grid.getChildAt(2).performClick();
		// untick the boxed copy; the grid draws its row again
		View redrawn = grid.getAdapter().getView(2, grid.getChildAt(2), grid);
		assertEquals(View.GONE, redrawn.findViewById(R.id.item_image_book_select).getVisibility());
		assertEquals("￥8.0", text(send, R.id.text_total_money));
		click(send, R.id.button_pay);
		ChoosePayWayActivity pay = child(send, ChoosePayWayActivity.class, 22);
		assertEquals("26", pay.getIntent().getStringExtra("model"));
		assertEquals("8.0", text(pay, R.id.text_pay_money));
		Store.HomeOrder h = server.store().homeOrders.get(0);
		// Pressing pay has already created the order on the server: only the ticked copy, postage
		// 8, status 0, unpaid.
		assertEquals(Arrays.asList("I9103"), h.itemids);
		assertEquals(8, h.pointPrice);
		assertEquals(0, h.status);
		assertEquals("2", BorrowTest.order(server, "I9103").delivertype);

		click(pay, R.id.button_pay);
		returned(pay);
		assertEquals(1, h.status);
		// Paying moves the order to status 1 and takes 8 from the balance: 20.00 − 8 = 12.00.
		assertEquals(new BigDecimal("12.00"), server.store().accountByName("reader5").balance);
		idleUntil(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

		SendOrReturnBookHomeOrderActivity orders = orders(1);
		View order = row(orders, 0);
		assertEquals("H00001", text(order, R.id.text_order_no));
		// The listed order shows its postage and address; a paid order still offers a cancel
		// button.
		assertEquals("8", text(order, R.id.text_order_pay));
		assertEquals("山东省济南市市中区经七路21号3单元502", text(order, R.id.text_order_address));
		GridView books = (GridView) order.findViewById(R.id.grid_books);
		assertEquals(1, books.getAdapter().getCount());
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_cancel_order).getVisibility());
	}

	/** reader5's current loans, as the personal tab's entry shows them. */
	private BorrowActivity loans() throws Exception {
		loginAs("reader5");
		main = personalTab();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowActivity.class);
		intent.putExtra("type", "currentBorrow");
		BorrowActivity borrow = Robolectric.buildActivity(BorrowActivity.class, intent).setup().get();
		ListView loans = (ListView) borrow.findViewById(R.id.current_borrow_list);
		// The list fills in from the server; the adapter may still be null, so that is checked
		// before the count of five loans.
		idleUntil(() -> loans.getAdapter() != null && loans.getAdapter().getCount() == 5);
		return borrow;
	}

	@Test
	public void aBookSentHomeIsCancelledThroughItsOrderFromTheLoans() throws Exception {
		Store.HomeOrder h = sentHome(1);
		BorrowActivity borrow = loans();
		ListView loans = (ListView) borrow.findViewById(R.id.current_borrow_list);
		View ordered = loan(loans, "算法导论（原书第3版）");
		// The copy in the order shows no cancel button, while the other one sends the reader to
		// the order list through a dialog.
		assertEquals(View.GONE, ordered.findViewById(R.id.btn_cancel_book).getVisibility());
		loan(loans, "从一到无穷大").findViewById(R.id.btn_cancel_book).performClick();
		answer("当前图书是送书上门图书，请到送书上门订单列表取消取消订单", AlertDialog.BUTTON_POSITIVE);

		// The dialog's positive button opens the order list for a result with request code 29.
		SendOrReturnBookHomeOrderActivity orders = child(borrow, SendOrReturnBookHomeOrderActivity.class, 29);
		ListView list = (ListView) orders.findViewById(R.id.list);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		row(orders, 0).findViewById(R.id.btn_cancel_order).performClick();
		idleUntil(() -> "已取消送书上门".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, h.status);
		assertEquals("", BorrowTest.order(server, "I9103").delivertype);
		assertEquals("", BorrowTest.order(server, "I9104").delivertype);
		// Cancelling a paid order clears both copies' delivertype, sets status 4 and refunds the
		// 16 postage: 20 + 16 = 36.00.
		assertEquals(new BigDecimal("36.00"), server.store().accountByName("reader5").balance);
		idleUntil(() -> row(orders, 0).findViewById(R.id.btn_cancel_order).getVisibility() == View.GONE);

		click(orders, R.id.btn_menu_left);
		// Returning from the order list makes the loans reload, so the copy once sent home shows
		// its cancel button again.
		returned(orders);
		idleUntil(() -> loan(loans, "算法导论（原书第3版）")
				.findViewById(R.id.btn_cancel_book).getVisibility() == View.VISIBLE);
	}

	@Test
	public void nothingIsSentWithoutABookAndAnOrderNotPaidForIsCancelledWithoutRefund() throws Exception {
		SendBookHomeActivity send = start("reader5", SendBookHomeActivity.class);
		idleUntil(() -> text(send, R.id.text_point_name).equals("刘洋"));
		GridView grid = (GridView) send.findViewById(R.id.select_return_book_grid);
		idleUntil(() -> grid.getAdapter().getCount() == 3);
		idle();
		// Unticking the ordered and the boxed copy leaves none, since the reserved copy cannot be
		// ticked; pay is refused without creating an order.
		grid.getChildAt(0).performClick();
		grid.getChildAt(2).performClick();
		click(send, R.id.button_pay);
		assertEquals("请先选择借阅图书", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().homeOrders.size());

		// the postage is more than the balance
		grid.getChildAt(0).performClick();
		grid.getChildAt(2).performClick();
		// A balance of 10.00 is below the 16.0 postage, so payment fails and the order stays
		// unpaid at status 0.
		server.store().accountByName("reader5").balance = new BigDecimal("10.00");
		click(send, R.id.button_pay);
		ChoosePayWayActivity pay = child(send, ChoosePayWayActivity.class, 22);
		assertEquals("16.0", text(pay, R.id.text_pay_money));
		click(pay, R.id.button_pay);
		idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		Store.HomeOrder h = server.store().homeOrders.get(0);
		assertEquals(0, h.status);

		SendOrReturnBookHomeOrderActivity orders = orders(1);
		row(orders, 0).findViewById(R.id.btn_cancel_order).performClick();
		// An unpaid order is cancelled without refund: the balance stays at 10.00.
		idleUntil(() -> h.status == 4);
		assertEquals(new BigDecimal("10.00"), server.store().accountByName("reader5").balance);
		assertEquals("", BorrowTest.order(server, "I9105").delivertype);
	}

	@Test
	public void theBooksSetToBeSentHomeAreTakenOutOfTheirOrderOneByOne() throws Exception {
		Store.HomeOrder h = sentHome(1);
		loans();
		SendHomeBookListActivity books = screen(SendHomeBookListActivity.class);
		ListView list = (ListView) books.findViewById(R.id.list_send_home_book_list);
		// The list shows the two copies seeded by sentHome.
		assertEquals(2, list.getCount());
		View reserved = list.getAdapter().getView(0, null, list);
		assertEquals("预约中", text(reserved, R.id.text_borrow_expire_date_msg));
		reserved.findViewById(R.id.btn_cancel_book).performClick();
		idleUntil(() -> list.getCount() == 1);
		// Taking one copy out removes it from the order, lowers the postage from 16 to 8 and
		// refunds 8: 20 + 8 = 28.00.
		assertEquals(Arrays.asList("I9103"), h.itemids);
		assertEquals(8, h.pointPrice);
		assertEquals(new BigDecimal("28.00"), server.store().accountByName("reader5").balance);
		assertEquals("", BorrowTest.order(server, "I9104").delivertype);

		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel_book).performClick();
		idleUntil(() -> list.getCount() == 0);
		// Taking out the last copy cancels the whole order, with status 4 and a further refund of
		// 8 bringing the balance to 36.00.
		assertEquals(4, h.status);
		assertEquals(new BigDecimal("36.00"), server.store().accountByName("reader5").balance);
	}
}
