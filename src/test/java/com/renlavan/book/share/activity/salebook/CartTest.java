/*
 * Tests reader2's second-hand cart. Its books are grouped by study in an expandable list, with
 * books no longer on sale in a separate list. The test draws rows through the adapter, swipes them
 * to reach their count and delete buttons, and reads the server's cart lines by id. Totals and
 * checkout state are asserted against those lines. The cart must be loaded, shown by its info
 * layout becoming visible, before any test acts.
 */
package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.renlavan.book.share.R;

import libraryserver.Store;

/** The second-hand cart: its books by study, choosing, counts, deleting, check-out. */
public class CartTest extends SaleBookTestCase {

	private MySaleBookCartActivity cart;

	@Before
	public void openCart() throws Exception {
		loginAs("reader2");
		cart = start(MySaleBookCartActivity.class, new Intent());
		// The info layout only turns visible once the cart's contents have arrived.
		idleUntil(() -> cart.findViewById(R.id.layout_cartinfo).getVisibility() == View.VISIBLE);
	}

	private ExpandableListView groups() {
		return (ExpandableListView) cart.findViewById(R.id.expandablelistview_cartitem);
	}

	/** A book's row of a study's group as the cart draws it. */
	private View book(int group, int child) {
		// Draws a new row from the adapter with no view to reuse, so each call reflects the cart's
		// current data. A swipe and a click must act on the same returned row.
		ExpandableListAdapter adapter = groups().getExpandableListAdapter();
		return adapter.getChildView(group, child, false, null, groups());
	}

	/** A swipe to the left over a row, which shows its edit buttons. */
	private static void swipe(View row) {
		// The pointer goes down at x 300 and up at x 150 fifty milliseconds later, a move of 150
		// to the left.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150, 10, 0));
	}

	/** Types a count into a book's row after a swipe and presses modify. */
	private void count(int group, int child, String n) {
		View row = book(group, child);
		swipe(row);
		((EditText) row.findViewById(R.id.edit_item_book_newNum)).setText(n);
		row.findViewById(R.id.btn_modify).performClick();
		idle();
	}

	private Store.SaleCartItem line(long id) {
		// A linear search by line id. It returns null once the server has deleted the line.
		for (Store.SaleCartItem i : server.store().saleCartItems) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void theChosenBooksArePricedAndCheckedOutOnceNoneIsShort() throws Exception {
		// Four books in all: three in the two study groups and one no longer on sale, which is
		// drawn outside the groups.
		assertEquals("购物车（4）", text(cart, R.id.text_title));
		ExpandableListAdapter adapter = groups().getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("小明的书房(2)", text(adapter.getGroupView(0, true, null, groups()), R.id.item_text_libname));
		assertEquals("数学之美（第二版）", text(row(cart, R.id.list_cartitem_disable, 0), R.id.item_text_book_name));

		// Selecting all picks only the three books on sale, which total 51.00.
		click(cart, R.id.item_image_selectAll);
		assertEquals("51.00", text(cart, R.id.text_book_price));
		assertEquals("结算(3)", text(cart, R.id.btn_balance));
		// one taken out again: the price follows and the study keeps the book
		book(1, 0).findViewById(R.id.item_image_select).performClick();
		// Unselecting one book drops the total from 51.00 to 31.00, so that book costs 20.00. It
		// stays in its group.
		assertEquals("31.00", text(cart, R.id.text_book_price));
		assertEquals(1, adapter.getChildrenCount(1));

		// two of 活着 are asked for, one is left
		click(cart, R.id.btn_balance);
		// Two copies of 活着 are asked for but only one is in stock. The cart marks the row with an
		// error and starts no order screen.
		idleUntilToast("有图书不能结算，请修改后再结算");
		assertEquals("该图书库存仅剩1件，请修改结算商品", text(book(0, 1), R.id.text_cartitem_errorinfo));
		assertNull(shadowOf(cart).getNextStartedActivity());

		count(0, 1, "1");
		// Changing the count to 1 drops the total from 31.00 to 23.00, the price of one copy,
		// 8.00. The server's line now holds 1.
		idleUntil(() -> "23.00".equals(text(cart, R.id.text_book_price)));
		assertEquals(1, line(9502).buyNum);

		click(cart, R.id.btn_balance);
		idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(SaleBookOrderActivity.class.getName(), order.getComponent().getClassName());
		// The order screen is started with type 2. Only the two selected lines are marked checked
		// out, and the unselected 9503 is not.
		assertEquals(2, order.getIntExtra("type", 0));
		assertEquals(View.GONE, book(0, 1).findViewById(R.id.text_cartitem_errorinfo).getVisibility());
		assertEquals(1, line(9501).checkedOut);
		assertEquals(1, line(9502).checkedOut);
		assertEquals(0, line(9503).checkedOut);
	}

	@Test
	public void booksAreDeletedFromTheCartTheOnesNoLongerOnSaleToo() throws Exception {
		View row = book(0, 0);
		swipe(row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_text_book_edit).getVisibility());
		row.findViewById(R.id.btn_delete).performClick();
		// Deleting the first book takes the title count from 4 to 3, and 活着 moves up to the first
		// row.
		idleUntil(() -> "购物车（3）".equals(text(cart, R.id.text_title)));
		assertNull(line(9501));
		assertEquals("活着", text(book(0, 0), R.id.item_text_book_name));

		View disabled = row(cart, R.id.list_cartitem_disable, 0);
		swipe(disabled);
		disabled.findViewById(R.id.btn_delete).performClick();
		// Deleting the only book no longer on sale hides that section's heading.
		idleUntil(() -> cart.findViewById(R.id.text_cartitem_disable).getVisibility() == View.GONE);
		assertNull(line(9504));
		assertEquals("购物车（2）", text(cart, R.id.text_title));
	}

	@Test
	public void countsAndCheckOutsTheCartRefuses() throws Exception {
		// more than the stock: the server refuses, the count stays
		count(0, 0, "3");
		// Three copies exceed the stock of 2. The server refuses, and both the line and the row
		// keep a count of 1.
		idleUntilToast("库存不足，仅剩2件");
		assertEquals(1, line(9501).buyNum);
		assertEquals("1", text(book(0, 0), R.id.item_text_book_buyNum));

		// none: not sent
		count(0, 0, "0");
		// A count of zero is stopped on the screen with a toast.
		assertEquals("商品数量不得少于一件", ShadowToast.getTextOfLatestToast());

		// nothing chosen: not sent
		click(cart, R.id.btn_balance);
		assertEquals("请选择要结算的图书", ShadowToast.getTextOfLatestToast());
		assertEquals(0, line(9501).checkedOut);
	}
}
