/*
 * Tests the buyer's order stages as reader2. Each test opens the order manager, opens one stage's
 * list through stage, and opens an order's detail through open. It presses the detail's buttons
 * and checks the server's order record and account balances. Back returns from a screen to the one
 * that started it, so the test can wait for the list to refresh and drop the order. Payment goes
 * through ChoosePayWayActivity, started with the intent the detail asked for.
 */
package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.ChoosePayWayActivity;

import libraryserver.Store;

/** The buyer's orders by stage: confirmed, paid, shipped, received, commented on. */
public class BuyerOrdersTest extends SaleBookTestCase {

	/**
	 * Started afresh before each test, after the login.
	 */
	private SaleBookOrderManagerBuyerActivity manager;

	@Before
	public void openOrders() throws Exception {
		loginAs("reader2");
		manager = start(SaleBookOrderManagerBuyerActivity.class, new Intent());
	}

	/**
	 * Returns the store's live record, so changes such as a balance set here are what the server
	 * sees.
	 */
	private Store.Account account(String userName) {
		return server.store().accountByName(userName);
	}

	/** The choice of how to pay the order, started as its detail starts it. */
	private ChoosePayWayActivity pay(Activity detail) {
		click(detail, R.id.btn_pay);
		return start(ChoosePayWayActivity.class, shadowOf(detail).peekNextStartedActivityForResult().intent);
	}

	@Test
	public void anOrderToConfirmShowsItsBooksAndWhereItGoes() throws Exception {
		SaleBookOrderNoConfirmBuyerActivity list = stage(manager, R.id.layout_sale_book_order_confirm,
				SaleBookOrderNoConfirmBuyerActivity.class, 1);
		SaleBookOrderNoConfirmDetailBuyerActivity detail = open(list, SaleBookOrderNoConfirmDetailBuyerActivity.class);
		assertEquals("SO2025030100001", text(detail, R.id.text_order_orderno));
		assertEquals("山东省济南市市中区经十路2号 市图书馆总馆自助柜", text(detail, R.id.text_order_address));
		assertEquals(2, count(detail, R.id.listView));
	}

	@Test
	public void aConfirmedOrderIsPaidFromTheBalanceWithWhatItCostsLessTheDiscount() throws Exception {
		// The balance is set to 30 so it covers the order: 25 less the 3 discount is 22, which
		// leaves 8.
		account("reader2").balance = new BigDecimal("30.00");
		SaleBookOrderPrepayBuyerActivity list = stage(manager, R.id.layout_sale_book_order_pay,
				SaleBookOrderPrepayBuyerActivity.class, 1);
		SaleBookOrderPrepayDetailBuyerActivity detail = open(list, SaleBookOrderPrepayDetailBuyerActivity.class);
		assertEquals("SO2025030200006", text(detail, R.id.text_order_orderno));
		assertEquals("￥25.00", text(detail, R.id.text_order_total_price));
		assertEquals("￥3.00", text(detail, R.id.text_discount_price));

		ChoosePayWayActivity choose = pay(detail);
		assertEquals("22.00", text(choose, R.id.text_pay_money));
		click(choose, R.id.button_pay);
		idleUntil(() -> choose.isFinishing());
		Store.SaleOrder order = server.store().saleOrder(8006);
		// Status 5 marks the order paid. An unpaid order is at 4, as the next test shows.
		assertEquals(5, order.status);
		assertEquals(8, account("reader2").balance.doubleValue(), 0.001);
		back(detail, choose);
		back(list, detail);
		// Once the order is paid it leaves the to-pay list, and it appears under delivery instead.
		idleUntilCount(list, R.id.list_sale_book_order, 0);

		SaleBookOrderPredeliveryBuyerActivity toShip = stage(manager, R.id.layout_sale_book_order_delivery,
				SaleBookOrderPredeliveryBuyerActivity.class, 2);
		SaleBookOrderPredeliveryDetailBuyerActivity shipped = open(toShip, SaleBookOrderPredeliveryDetailBuyerActivity.class);
		assertEquals("SO2025030200006", text(shipped, R.id.text_order_orderno));
	}

	@Test
	public void anOrderIsNotPaidPastTheBalanceNorByAlipay() throws Exception {
		SaleBookOrderPrepayBuyerActivity list = stage(manager, R.id.layout_sale_book_order_pay,
				SaleBookOrderPrepayBuyerActivity.class, 1);
		SaleBookOrderPrepayDetailBuyerActivity detail = open(list, SaleBookOrderPrepayDetailBuyerActivity.class);
		ChoosePayWayActivity choose = pay(detail);
		click(choose, R.id.button_pay);
		// With reader2's starting balance, payment from the balance is refused and the chooser
		// stays open.
		idleUntilToast("余额不足，请先充值");
		assertFalse(choose.isFinishing());

		click(choose, R.id.layout_pay_ali);
		click(choose, R.id.button_pay);
		// The Alipay payment fails too, so the order stays unpaid at status 4.
		idleUntilToast("支付失败");
		assertFalse(choose.isFinishing());
		assertEquals(4, server.store().saleOrder(8006).status);
	}

	@Test
	public void aShippedOrderGetsMoreTimeOnceAndIsReceived() throws Exception {
		SaleBookOrderTakeReceiveBuyerActivity list = stage(manager, R.id.layout_sale_book_order_take_receive,
				SaleBookOrderTakeReceiveBuyerActivity.class, 1);
		SaleBookOrderTakeReceiveDetailActivity detail = open(list, SaleBookOrderTakeReceiveDetailActivity.class);
		assertEquals("SO2025022700007", text(detail, R.id.text_order_orderno));
		click(detail, R.id.btn_delay_take_receive);
		idleUntilToast("已延时收货");
		// The delay counter is 1 after the first request. A second request is refused by the
		// server's toast.
		assertEquals(1, server.store().saleOrder(8007).receiveDelay);
		back(list, detail);

		SaleBookOrderTakeReceiveDetailActivity again = open(list, SaleBookOrderTakeReceiveDetailActivity.class);
		click(again, R.id.btn_delay_take_receive);
		idleUntilToast("已经延时过收货了");
		assertFalse(again.isFinishing());

		// The seller's balance is read before the receipt is confirmed, so the difference shows
		// the 25 credited on receipt.
		BigDecimal sellerHad = account("reader3").balance;
		click(again, R.id.btn_take_receive);
		idleUntilToast("已确认收货");
		// Status 12 marks the order received, and it moves to the comment stage.
		assertEquals(12, server.store().saleOrder(8007).status);
		assertEquals(25, account("reader3").balance.subtract(sellerHad).doubleValue(), 0.001);
		back(list, again);
		idleUntilCount(list, R.id.list_sale_book_order, 0);
		stage(manager, R.id.layout_sale_book_order_comment, SaleBookOrderPrecommentBuyerActivity.class, 2);
	}

	@Test
	public void aReceivedOrderIsCommentedOnAndLeavesTheList() throws Exception {
		SaleBookOrderPrecommentBuyerActivity list = stage(manager, R.id.layout_sale_book_order_comment,
				SaleBookOrderPrecommentBuyerActivity.class, 1);
		SaleBookOrderPrecommentBuyerDetailActivity detail = open(list, SaleBookOrderPrecommentBuyerDetailActivity.class);
		click(detail, R.id.btn_comment);
		SaleBookOrderCommentBuyerActivity comment = start(SaleBookOrderCommentBuyerActivity.class,
				shadowOf(detail).peekNextStartedActivityForResult().intent);
		click(comment, R.id.btn_submit_comment);
		// A comment without a delivery rating is stopped on the screen.
		assertEquals("请对物流服务做出评价", ShadowToast.getTextOfLatestToast());

		click(comment, R.id.layout_bad_comment);
		((RatingBar) comment.findViewById(R.id.rating_delivery)).setRating(2);
		((RatingBar) comment.findViewById(R.id.rating_service)).setRating(3);
		((RatingBar) comment.findViewById(R.id.rating_product)).setRating(4);
		((EditText) comment.findViewById(R.id.edit_sale_book_comment)).setText("书角有折痕");
		click(comment, R.id.btn_submit_comment);
		idleUntilToast("评价成功");
		// The stored comment is from the buyer (isSeller 0). The bad-comment choice gives grade 3.
		// The product, delivery and service ratings land in rating1, rating2 and rating3 as 4, 2
		// and 3.
		Store.SaleComment stored = server.store().saleComments.get(0);
		assertEquals(0, stored.isSeller);
		assertEquals(3, stored.grade);
		assertEquals(4, stored.rating1);
		assertEquals(2, stored.rating2);
		assertEquals(3, stored.rating3);
		assertEquals("书角有折痕", stored.content);
		assertEquals(1, server.store().saleOrder(8005).buyerCommented);

		back(detail, comment);
		back(list, detail);
		idleUntilCount(list, R.id.list_sale_book_order, 0);
	}
}
