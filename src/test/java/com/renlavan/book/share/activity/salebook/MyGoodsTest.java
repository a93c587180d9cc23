/*
 * Drives reader1's goods screen through its status tabs, checks each tab's rows, and then uses
 * batch edit to take goods off the shelf, put them back and delete them, asserting both the list
 * and the fake server's store. A fresh login and screen before each test keep tests independent.
 * The tab helper switches tabs and waits for a row count, and batch turns on edit mode, ticks rows
 * and presses a bar button. Every list change is awaited with idleUntilCount before rows are read,
 * since the rows load after a server reply.
 */
package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.renlavan.book.share.R;

/** My goods: the four tabs by status and their batch edit. */
public class MyGoodsTest extends SaleBookTestCase {

	/**
	 * Screen under test, started anew before each test; every helper reads and clicks through it.
	 */
	private MySaleBookListActivity goods;

	@Before
	public void openMyGoods() throws Exception {
		// The login comes first so the screen's first load asks the server for reader1's goods.
		loginAs("reader1");
		goods = start(MySaleBookListActivity.class, new Intent());
	}

	/**
	 * Switches tab and waits until the list shows exactly rows rows, so a following title or batch
	 * call cannot read the previous tab's rows.
	 */
	private void tab(int button, int rows) throws Exception {
		click(goods, button);
		idleUntilCount(goods, R.id.list_goods_manange, rows);
	}

	private String title(int position) {
		return text(row(goods, R.id.list_goods_manange, position), R.id.item_text_book_name);
	}

	/** Batch edit, the rows picked, then the bar's button. */
	private void batch(int button, int... positions) {
		// Edit mode must be on before rows are ticked; the visibility check on each tick icon
		// confirms it took effect. With no positions, only the bar button is pressed.
		click(goods, R.id.text_edit);
		for (int position : positions) {
			View row = row(goods, R.id.list_goods_manange, position);
			assertEquals(View.VISIBLE, row.findViewById(R.id.item_image_select).getVisibility());
			row.findViewById(R.id.item_image_select).performClick();
		}
		click(goods, button);
	}

	@Test
	public void theGoodsOfEachStatusTakenOffPutBackAndDeleted() throws Exception {
		idleUntilCount(goods, R.id.list_goods_manange, 2);
		assertEquals("三体", title(0));
		assertEquals("￥15.00", text(row(goods, R.id.list_goods_manange, 0), R.id.item_text_book_saleprice));
		assertEquals("库存2件", text(row(goods, R.id.list_goods_manange, 0), R.id.item_text_book_buyNum));
		tab(R.id.btn_book_on_review, 1);
		assertEquals("围城", title(0));
		tab(R.id.btn_book_on_reject, 1);
		assertEquals("人类简史：从动物到上帝", title(0));

		// Back on the first tab, taking row 0 off leaves one row and sets goods 6001 to status 3
		// in the store.
		tab(R.id.btn_book_on_sale, 2);
		batch(R.id.btn_sale_book_on_or_off_shelf, 0);
		idleUntilCount(goods, R.id.list_goods_manange, 1);
		assertEquals("已下架", ShadowToast.getTextOfLatestToast());
		assertEquals("活着", title(0));
		assertEquals(3, server.store().saleGoods(6001).status);

		// The off-shelf tab now holds 6001 and one goods already off; putting row 1 back sets 6003
		// to status 2 and leaves one row.
		tab(R.id.btn_book_off_shelves, 2);
		assertEquals("三体", title(0));
		assertEquals("数学之美（第二版）", title(1));
		batch(R.id.btn_sale_book_on_or_off_shelf, 1);
		idleUntilCount(goods, R.id.list_goods_manange, 1);
		assertEquals("已上架", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store().saleGoods(6003).status);

		// Reselecting the tab reloads it down to 6001 alone, which is then deleted outright, so
		// the store no longer returns it.
		tab(R.id.btn_book_off_shelves, 1);
		batch(R.id.btn_sale_book_delete, 0);
		idleUntilCount(goods, R.id.list_goods_manange, 0);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().saleGoods(6001));
	}

	@Test
	public void goodsUnderReviewOrRejectedAreDeleted() throws Exception {
		idleUntilCount(goods, R.id.list_goods_manange, 2);
		tab(R.id.btn_book_on_review, 1);
		batch(R.id.btn_sale_book_delete, 0);
		idleUntilCount(goods, R.id.list_goods_manange, 0);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().saleGoods(6004));

		tab(R.id.btn_book_on_reject, 1);
		batch(R.id.btn_sale_book_delete, 0);
		idleUntilCount(goods, R.id.list_goods_manange, 0);
		assertNull(server.store().saleGoods(6005));
	}

	@Test
	public void theRowsOfAReloadedListStartUnpicked() throws Exception {
		idleUntilCount(goods, R.id.list_goods_manange, 2);
		batch(R.id.btn_sale_book_on_or_off_shelf, 0);
		idleUntilCount(goods, R.id.list_goods_manange, 1);
		// After the reload, the only row is goods 6002; picking it afresh must take just that one
		// off and empty the tab.
		batch(R.id.btn_sale_book_on_or_off_shelf, 0);
		idleUntilCount(goods, R.id.list_goods_manange, 0);
		assertEquals(3, server.store().saleGoods(6002).status);
	}

	@Test
	public void nothingPickedSendsNothing() throws Exception {
		idleUntilCount(goods, R.id.list_goods_manange, 2);
		// With nothing ticked, the bar button must only show the prompt toast and leave 6001 at
		// status 2.
		batch(R.id.btn_sale_book_on_or_off_shelf);
		assertEquals("请先选择所选商品", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store().saleGoods(6001).status);
	}
}
