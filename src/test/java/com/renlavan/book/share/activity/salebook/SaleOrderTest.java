/*
 * Plays the buyer's side of ordering second-hand books against the fake server. The buy helper
 * loads one goods' detail and follows its buy button to the order screen, while the cart test
 * ticks items and checks them out. Addresses are written straight into the store before the order
 * screen loads, so the screen picks its default from them. Confirmed orders are then found in the
 * store through newOrders, which keeps only ids above the seeded ones, and in the buyer's and the
 * seller's unconfirmed-order lists.
 */
package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.personalcenter.NewBookToHomeAddressActivity;

import libraryserver.Store;

/**
 * Buying: one book at once or the checked-out cart, to the reader's default address
 * or a new one; the order waits for its seller in both sides' lists.
 */
public class SaleOrderTest extends SaleBookTestCase {

	/** A delivery address of reader2's. */
	private void address(String id, String name, int primary) {
		// The address is written directly into the server's store for user U1002. Its pointAddr
		// ends with the id, so a test can tell which address an order used.
		Store.Address a = new Store.Address();
		a.appartmentid = id;
		a.userid = "U1002";
		a.province = "山东省";
		a.city = "济南市";
		a.region = "市中区";
		a.pointAddr = "英雄山路" + id;
		a.pointName = name;
		a.pointPhone = "13800000002";
		a.postcode = "250002";
		// A value of 1 marks the default, which the order screen is expected to preselect.
		a.primaryAddr = primary;
		server.store().addresses.add(a);
	}

	/** The orders made since the seed's. */
	private List<Store.SaleOrder> newOrders() {
		List<Store.SaleOrder> list = new ArrayList<Store.SaleOrder>();
		for (Store.SaleOrder o : server.store().saleOrders) {
			// The seeded orders go up to id 8007, so any greater id was made during the test; the
			// store's order is kept, so the first order made comes first.
			if (o.id > 8007) {
				list.add(o);
			}
		}
		return list;
	}

	private SaleBookOrderActivity buy(long goods) throws Exception {
		GoodsInformationActivity details = start(GoodsInformationActivity.class, new Intent().putExtra("id", goods));
		// The buy button is pressed only once the title shows, that is, once the goods' detail has
		// loaded.
		idleUntil(() -> !text(details, R.id.text_book_name).isEmpty());
		click(details, R.id.btn_buy);
		// The detail starts the order screen by intent; next fails if some other screen was
		// started.
		return next(details, SaleBookOrderActivity.class);
	}

	@Test
	public void aBookIsBoughtAtOnceToTheDefaultAddressAndWaitsForItsSeller() throws Exception {
		loginAs("reader2");
		// Of the two addresses only B2 is primary, so the order screen should show B2's name, and
		// its full address joined as province, city, region and pointAddr.
		address("B1", "陈静", 0);
		address("B2", "陈静（单位）", 1);
		SaleBookOrderActivity order = buy(6006);
		idleUntil(() -> "陈静（单位）".equals(text(order, R.id.text_point_name)));
		assertEquals("山东省济南市市中区英雄山路B2", text(order, R.id.text_point_address));
		assertEquals("芳芳的小书屋", text(order, R.id.text_seller_name));
		assertEquals("百年孤独", text(order, R.id.text_book_name));

		click(order, R.id.btn_confirm);
		// The order is stored with status 1, and the goods' stock falls by the bought count, here
		// to 0.
		idleUntilToast("下单成功，等待卖家确认");
		Store.SaleOrder made = newOrders().get(0);
		assertEquals("U1002", made.buyer);
		assertEquals("L1003", made.libid);
		assertEquals("英雄山路B2", made.pointAddr);
		assertEquals(1, made.status);
		assertEquals("百年孤独", server.store().itemsOf(made).get(0).title);
		assertEquals(0, server.store().saleGoods(6006).stockNum);

		// The buyer's unconfirmed list expects two rows, with the new order among them.
		SaleBookOrderManagerBuyerActivity mine = start(SaleBookOrderManagerBuyerActivity.class, new Intent());
		click(mine, R.id.layout_sale_book_order_confirm);
		idleUntilCount(next(mine, SaleBookOrderNoConfirmBuyerActivity.class), R.id.list_sale_book_order, 2);

		// Logging in as reader3 checks the same purchase from the other side: one unconfirmed
		// order in that list.
		loginAs("reader3");
		SaleBookOrderManagerActivity sold = start(SaleBookOrderManagerActivity.class, new Intent());
		click(sold, R.id.layout_sale_book_order_confirm);
		SaleBookOrderNoConfirmActivity toConfirm = next(sold, SaleBookOrderNoConfirmActivity.class);
		idleUntilCount(toConfirm, R.id.list_sale_book_order, 1);
		ExpandableListView list = (ExpandableListView) list(toConfirm.getWindow().getDecorView(),
				R.id.list_sale_book_order);
		// Children are an order's books, so child 0 of group 0 is the first book of the first
		// order.
		assertEquals("百年孤独", text(list.getExpandableListAdapter().getChildView(0, 0, false, null, list),
				R.id.item_text_book_name));
	}

	@Test
	public void theCheckedOutCartIsOrderedByStudyToANewAddress() throws Exception {
		loginAs("reader2");
		// the app's start copies the area data that the address form reads
		Robolectric.buildActivity(MainActivity.class).setup();
		// The cart info layout turns visible only once the cart items have loaded, so the ticks
		// below have rows to act on.
		MySaleBookCartActivity cart = start(MySaleBookCartActivity.class, new Intent());
		idleUntil(() -> cart.findViewById(R.id.layout_cartinfo).getVisibility() == View.VISIBLE);
		ExpandableListView groups = (ExpandableListView) cart.findViewById(R.id.expandablelistview_cartitem);
		// One item is ticked in each of the first two groups, so the checkout spans two groups and
		// later makes two orders.
		groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups)
				.findViewById(R.id.item_image_select).performClick();
		groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups)
				.findViewById(R.id.item_image_select).performClick();
		click(cart, R.id.btn_balance);
		// Checkout starts the order screen only after a server reply, so the test waits for a
		// started intent before calling next.
		idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
		SaleBookOrderActivity order = next(cart, SaleBookOrderActivity.class);
		ExpandableListView studies = (ExpandableListView) order.findViewById(R.id.list);
		assertEquals(2, studies.getExpandableListAdapter().getGroupCount());

		// no address yet: one is made
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// reader2 has no address in the store here, so a dialog is shown; its positive button
		// starts the address form for a result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(order).getNextStartedActivityForResult().intent;
		NewBookToHomeAddressActivity add = start(NewBookToHomeAddressActivity.class, started);
		((EditText) add.findViewById(R.id.edit_name)).setText("陈静");
		((EditText) add.findViewById(R.id.edit_phone_number)).setText("13800000002");
		((EditText) add.findViewById(R.id.edit_postcode)).setText("250002");
		((EditText) add.findViewById(R.id.edit_address)).setText("英雄山路5号");
		click(add, R.id.btn_save);
		idleUntil(add::isFinishing);
		// The form's result is handed back by hand; the order screen then reloads and shows the
		// new address.
		shadowOf(order).receiveResult(started, shadowOf(add).getResultCode(), null);
		idleUntil(() -> "陈静".equals(text(order, R.id.text_point_name)));

		click(order, R.id.btn_confirm);
		idleUntilToast("下单成功，等待卖家确认");
		List<Store.SaleOrder> made = newOrders();
		// There is one order per group: the first for library L1001 with the first group's book,
		// the second for L1003 to the new address.
		assertEquals(2, made.size());
		assertEquals("L1001", made.get(0).libid);
		assertEquals("三体", server.store().itemsOf(made.get(0)).get(0).title);
		assertEquals("L1003", made.get(1).libid);
		assertEquals("英雄山路5号", made.get(1).pointAddr);
		// The checked-out items leave the cart, two items stay in the store's cart, and goods
		// 6001's stock falls to 1.
		assertEquals(2, server.store().saleCartItems.size());
		assertEquals(1, server.store().saleGoods(6001).stockNum);
	}

	@Test
	public void withoutAnAddressTheOrderIsLeftAndOwnGoodsAreNotSold() throws Exception {
		loginAs("reader2");
		// With no address, declining the dialog closes the order screen without an order.
		SaleBookOrderActivity order = buy(6001);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(order.isFinishing());

		// the seller's own book
		loginAs("reader1");
		address("B9", "王小明", 1);
		// The address helper always writes reader2's id, so the entry just added is given to U1001
		// for reader1.
		server.store().addresses.get(server.store().addresses.size() - 1).userid = "U1001";
		SaleBookOrderActivity own = buy(6001);
		idleUntil(() -> "王小明".equals(text(own, R.id.text_point_name)));
		click(own, R.id.btn_confirm);
		// The server refuses an order for the seller's own goods, and the store gains no order.
		idleUntilToast("不能购买自己的书");
		assertTrue(newOrders().isEmpty());
	}
}
