/*
 * Tests the details of a book on sale, opened by the id the discovery list or the cart passes. The
 * test waits for the book's name to show the server's answer, then checks the fields and the
 * study. It checks that buying passes the book to the order screen and that adding to the cart
 * opens the cart, up to the stock limit. An id the server lacks leaves the screen empty, and
 * buying it starts nothing.
 */
package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BookSaleHoldingWithLibinfo;

import libraryserver.Store;

/** A book on sale opened from the discovery tab's list or the cart, put in the cart. */
public class GoodsTest extends SaleBookTestCase {

	private GoodsInformationActivity open(long id) {
		// The id goes in as a long extra.
		return start(GoodsInformationActivity.class, new Intent().putExtra("id", id));
	}

	@Test
	public void aBookOnSaleShowsItsDetailsAndStudy() throws Exception {
		final GoodsInformationActivity goods = open(6001L);
		// The details come from the server in the background, so the test waits for the book's
		// name before checking the other fields.
		idleUntil(() -> "三体".equals(text(goods, R.id.text_book_name)));
		assertEquals("15.00", text(goods, R.id.text_book_price));
		assertEquals("九品", text(goods, R.id.text_book_pingxiang));
		assertEquals("2", text(goods, R.id.text_book_stock_num));
		assertEquals("302", text(goods, R.id.edit_book_page));
		assertEquals("刘慈欣", text(goods, R.id.text_book_auther));
		assertEquals("小明的书房", text(goods, R.id.text_lib_name));

		click(goods, R.id.btn_buy);
		Intent buy = shadowOf(goods).getNextStartedActivity();
		assertEquals(SaleBookOrderActivity.class.getName(), buy.getComponent().getClassName());
		// The order screen gets the whole record as a serializable extra, and its id matches the
		// one opened.
		assertEquals(6001L, ((BookSaleHoldingWithLibinfo) buy.getSerializableExtra("goodinformation"))
				.getId().longValue());
	}

	@Test
	public void aBookJoinsTheCartWithinItsStock() throws Exception {
		loginAs("reader3");
		final GoodsInformationActivity goods = open(6001L);
		idleUntil(() -> "三体".equals(text(goods, R.id.text_book_name)));
		click(goods, R.id.btn_add_shopping_cart);
		idleUntil(() -> shadowOf(goods).peekNextStartedActivity() != null);
		// Each accepted addition opens the cart, and the started intent is taken off the queue so
		// the next addition can be seen.
		assertEquals(MySaleBookCartActivity.class.getName(),
				shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
		click(goods, R.id.btn_add_shopping_cart);
		idleUntil(() -> shadowOf(goods).getNextStartedActivity() != null);
		Store.SaleCartItem line = null;
		// Keeps the last line that belongs to user U1003, the reader who is logged in here.
		for (Store.SaleCartItem i : server.store().saleCartItems) {
			line = i.userid.equals("U1003") ? i : line;
		}
		assertEquals(6001L, line.goodsid);
		assertEquals(2, line.buyNum);

		// a third of the two in stock is refused
		click(goods, R.id.btn_add_shopping_cart);
		idleUntilToast("《三体》库存不足");
		assertNull(shadowOf(goods).getNextStartedActivity());
		assertEquals(2, line.buyNum);
		// The four lines already in the store plus the one added here. The refused third addition
		// creates no new line.
		assertEquals(4 + 1, server.store().saleCartItems.size());
	}

	@Test
	public void goodsTheServerDoesNotKnowCannotBeBought() throws Exception {
		GoodsInformationActivity goods = open(6999L);
		// Gives the request time to fail before idling. The name stays empty, and buying starts no
		// screen.
		Thread.sleep(300);
		idle();
		assertEquals("", text(goods, R.id.text_book_name));
		click(goods, R.id.btn_buy);
		assertNull(shadowOf(goods).getNextStartedActivity());
	}
}
