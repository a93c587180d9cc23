/*
 * Tests reader5 scheduling a home pick-up of borrowed books. books waits for the loans grid and
 * time sets one end of the window through the time picker, while the inherited screen, child and
 * returned helpers build the pay screen and hand its result back. The main test picks one loan, a
 * date and hours, pays the postage, and checks the stored home order, the loan's delivery type,
 * the order list and the smaller grid offered afterwards. Two tests show the pay button refusing
 * without a book or without a date, and the last checks the result of the selection screen.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BorrowTest;
import com.renlavan.book.share.activity.prepay.ChoosePayWayActivity;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** A courier fetches loans from home: the books, the day and time window, the postage paid first. */
public class FetchHomeTest extends HomeTestCase {

	/** The pick-up screen once its books have come. */
	private static GridView books(ReturnBookHomeActivity pickUp, int count) throws Exception {
		// Waits for the adapter count, then idles once more so the grid has laid out the children
		// that callers read with getChildAt.
		GridView grid = (GridView) pickUp.findViewById(R.id.select_return_book_grid);
		idleUntil(() -> grid.getAdapter().getCount() == count);
		idle();
		return grid;
	}

	/**
	 * Opens the picker by clicking the field, sets the hour and minute and confirms; the final
	 * idle lets the screen write the value back.
	 */
	private static void time(ReturnBookHomeActivity pickUp, int id, int hour, int minute) {
		click(pickUp, id);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aCourierFetchesALoanOnTheDayAndInTheHoursChosen() throws Exception {
		loginAs("reader5");
		main = personalTab();
		// as after the app's start: no loans known yet
		AppUtility.getMyBorrow().getItems().clear();
		ReturnBookHomeActivity pickUp = screen(ReturnBookHomeActivity.class);
		// The point name arrives asynchronously from the server, so the test waits for it.
		idleUntil(() -> text(pickUp, R.id.text_point_name).equals("刘洋"));
		assertEquals("每单只需10元", text(pickUp, R.id.text_pay_at_a_time));
		// they show once they have come
		GridView grid = books(pickUp, 2);
		assertEquals(View.VISIBLE, pickUp.findViewById(R.id.layout_show_selct_books).getVisibility());
		assertEquals(View.GONE, pickUp.findViewById(R.id.text_show_no_book).getVisibility());
		assertEquals("活着", ((TextView) grid.getChildAt(1).findViewById(R.id.item_text_book_name)).getText());
		// Tapping the second book selects it; the stored order below shows it as item I9101.
		grid.getChildAt(1).performClick();

		click(pickUp, R.id.text_return_date);
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 11 is December and the field reads 2026-12-21.
		day.updateDate(2026, 11, 21);
		day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		time(pickUp, R.id.text_start_time, 9, 0);
		time(pickUp, R.id.text_end_time, 11, 30);
		assertEquals("2026-12-21", text(pickUp, R.id.text_return_date));
		assertEquals("11:30", text(pickUp, R.id.text_end_time));
		click(pickUp, R.id.button_pay);
		// Pay starts ChoosePayWayActivity with request code 22; it is handed model 28 and shows
		// the per-order price of 10.
		ChoosePayWayActivity pay = child(pickUp, ChoosePayWayActivity.class, 22);
		assertEquals("28", pay.getIntent().getStringExtra("model"));
		assertEquals("10", text(pay, R.id.text_pay_money));
		click(pay, R.id.button_pay);
		// Hands the pay screen's result back to the pick-up screen, which then finishes and saves
		// the order.
		returned(pay);
		// reader5's balance ends at 10.00 once the postage is paid.
		assertEquals(new BigDecimal("10.00"), server.store().accountByName("reader5").balance);
		idleUntil(pickUp::isFinishing);
		assertEquals("设置上门取书成功", ShadowToast.getTextOfLatestToast());
		Store.HomeOrder h = server.store().homeOrders.get(0);
		assertEquals("3", h.kind);
		assertEquals(Arrays.asList("I9101"), h.itemids);
		assertEquals("2026-12-21", h.pickDate);
		// The start time is stored as hour:minute without zero padding, so 9:00 becomes 9:0.
		assertEquals("9:0", h.startTime);
		assertEquals("11:30", h.endTime);
		assertEquals(10, h.pointPrice);
		// The loan's own order now records delivery type 3, the same as the home order's kind.
		assertEquals("3", BorrowTest.order(server, "I9101").delivertype);

		main.findViewById(R.id.btn_send_book_to_home).performClick();
		SendOrReturnBookHomeOrderActivity orders = open(main, SendOrReturnBookHomeOrderActivity.class);
		click(orders, R.id.btn_advanced_search);
		ListView list = (ListView) orders.findViewById(R.id.list);
		// Exactly one home order is listed, with its number, price and point name.
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("H00001", rowText(list, 0, R.id.text_order_no));
		assertEquals("10", rowText(list, 0, R.id.text_order_pay));
		assertEquals("刘洋", rowText(list, 0, R.id.text_order_name));

		// the loan on its way back is not offered again
		books(screen(ReturnBookHomeActivity.class), 1);
	}

	@Test
	public void nothingIsFetchedWithoutABook() throws Exception {
		// start logs in, opens the personal tab and builds the pick-up screen.
		ReturnBookHomeActivity pickUp = start("reader5", ReturnBookHomeActivity.class);
		GridView grid = books(pickUp, 2);
		// After both taps no book is selected, as the toast confirms.
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		ShadowActivity shadow = shadowOf(pickUp);
		click(pickUp, R.id.button_pay);
		assertEquals("请先选择借阅图书", ShadowToast.getTextOfLatestToast());
		// The refusal starts no pay screen and stores no order.
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(0, server.store().homeOrders.size());
	}

	@Test
	public void nothingIsPaidForWithoutTheDayAndHoursOfTheFetch() throws Exception {
		ReturnBookHomeActivity pickUp = start("reader5", ReturnBookHomeActivity.class);
		idleUntil(() -> text(pickUp, R.id.text_point_name).equals("刘洋"));
		GridView grid = books(pickUp, 2);
		grid.getChildAt(1).performClick();
		ShadowActivity shadow = shadowOf(pickUp);
		click(pickUp, R.id.button_pay);
		// With a book but no date, the pay button stops at the date check and starts nothing.
		assertEquals("请先选择取书日期", ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void loansArePickedToBeFetched() throws Exception {
		loginAs("reader5");
		main = personalTab();
		books(screen(ReturnBookHomeActivity.class), 2);
		// The returnBookHome flag puts the selection screen in pick-up mode, with the title
		// checked next.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectBookHomeActivity.class);
		intent.putExtra("returnBookHome", true);
		SelectBookHomeActivity select = Robolectric.buildActivity(SelectBookHomeActivity.class, intent)
				.setup().get();
		assertEquals("上门取书", text(select, R.id.text_title));
		GridView grid = (GridView) select.findViewById(R.id.select_return_book_grid);
		idle();
		assertEquals(2, grid.getChildCount());
		grid.getChildAt(1).performClick();
		// The edit button confirms the choice: the screen returns RESULT_OK and the chosen item
		// ids under itemidLst.
		click(select, R.id.text_edit);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(Arrays.asList("I9101"), shadowOf(select).getResultIntent().getStringArrayListExtra("itemidLst"));
		// The shared receive-order list is filled, with its first item checked by title.
		assertEquals("万历十五年", AppUtility.getReceiveBookOrderDTOList().getItems().get(0).getTitle());
	}
}
