/*
 * Walks reader1, as a seller, through the order stages that the orders hub opens. stage opens a
 * stage's list once it shows a given number of orders, and open starts that list's first order's
 * detail. Each test acts on the detail through dialogs and started screens, then checks the toast,
 * the detail's texts and the stored order. back hands the finished detail's result to its list, so
 * the list reloads, for example to zero rows once the order has moved on. The dialog and
 * idleUntilText helpers keep typing and waiting for server-driven text out of the tests.
 */
package com.renlavan.book.share.activity.salebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.CommonScanActivity;

import libraryserver.Store;

/** The seller's orders by stage, each opening its detail, and what the seller does to them. */
public class SellerOrdersTest extends SaleBookTestCase {

	/**
	 * The hub of the seller's order stages, started fresh as reader1 before each test.
	 */
	private SaleBookOrderManagerActivity manager;

	@Before
	public void openOrders() throws Exception {
		loginAs("reader1");
		manager = start(SaleBookOrderManagerActivity.class, new Intent());
	}

	/** Types into the dialog shown last and presses one of its buttons. */
	private static void dialog(int edit, String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An edit id of 0 means the dialog has no field to fill, as with the plain confirm
		// dialogs.
		if (edit != 0) {
			((EditText) dialog.findViewById(edit)).setText(text);
		}
		dialog.findViewById(button).performClick();
		// Idling lets the click's server call and the UI update that follows it run before the
		// caller asserts.
		idle();
	}

	/**
	 * Shown amounts change only after the server answers, so the test waits for the exact text
	 * instead of reading it at once.
	 */
	private static void idleUntilText(final Activity activity, final int id, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	@Test
	public void anUnconfirmedOrderGetsAFeeAndADiscountAndIsConfirmed() throws Exception {
		SaleBookOrderNoConfirmActivity list = stage(manager, R.id.layout_sale_book_order_confirm,
				SaleBookOrderNoConfirmActivity.class, 1);
		ExpandableListView orders = (ExpandableListView) list(list.getWindow().getDecorView(),
				R.id.list_sale_book_order);
		// The single unconfirmed order holds two books, and the second child row is the second
		// book.
		assertEquals(2, orders.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("活着", text(orders.getExpandableListAdapter().getChildView(0, 1, false, null, orders),
				R.id.item_text_book_name));

		SaleBookOrderNoConfirmDetailActivity detail = open(list, SaleBookOrderNoConfirmDetailActivity.class);
		assertEquals("SO2025030100001", text(detail, R.id.text_order_orderno));
		// Before any change the total is 36.00: the books come to 31.00, plus the seeded fee of
		// 5.00 that the refused-fee test reads.
		assertEquals("￥36.00", text(detail, R.id.text_order_total_price));
		Store.SaleOrder order = server.store().saleOrder(8001);

		click(detail, R.id.btn_set_point_price);
		dialog(R.id.edit_discount_price, "8", R.id.btn_point_price_confirm);
		// The new fee of 8 replaces 5, and the stored pointPrice follows.
		idleUntilText(detail, R.id.text_order_point_price, "￥8.00");
		assertEquals(8, order.pointPrice.doubleValue(), 0.001);

		// The discount comes off the books and the new fee.
		click(detail, R.id.btn_set_discount);
		dialog(R.id.edit_discount_price, "4", R.id.btn_discount_order_confirm);
		// 31.00 of books plus the 8.00 fee less 4.00 of discount gives 35.00; the fee stays 8.
		idleUntilText(detail, R.id.text_order_total_price, "￥35.00");
		assertEquals("￥4.00", text(detail, R.id.text_discount_price));
		assertEquals(8, order.pointPrice.doubleValue(), 0.001);
		assertEquals(4, order.discountPrice.doubleValue(), 0.001);

		click(detail, R.id.btn_confirm_order);
		// The confirm dialog repeats the order number. Confirming sets status 4 and takes the
		// order out of the unconfirmed list.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SO2025030100001", text(confirm.getWindow().getDecorView(), R.id.text_order_no));
		dialog(0, null, R.id.btn_confim_order_confirm);
		idleUntilToast("订单已确认，等待买家付款");
		assertEquals(4, order.status);
		back(list, detail);
		idleUntilCount(list, R.id.list_sale_book_order, 0);

		// The paying stage now expects two orders: the confirmed one joins the order already
		// waiting there.
		stage(manager, R.id.layout_sale_book_order_pay, SaleBookOrderPrepayActivity.class, 2);
	}

	@Test
	public void aNewFeeShowsInTheTotalThatIsConfirmed() throws Exception {
		SaleBookOrderNoConfirmActivity list = stage(manager, R.id.layout_sale_book_order_confirm,
				SaleBookOrderNoConfirmActivity.class, 1);
		SaleBookOrderNoConfirmDetailActivity detail = open(list, SaleBookOrderNoConfirmDetailActivity.class);
		click(detail, R.id.btn_set_point_price);
		dialog(R.id.edit_discount_price, "8", R.id.btn_point_price_confirm);
		idleUntilText(detail, R.id.text_order_point_price, "￥8.00");
		// 31.00 of books plus the 8.00 fee, with no discount, gives 39.00, and the confirm dialog
		// must show the same total.
		assertEquals("￥39.00", text(detail, R.id.text_order_total_price));
		click(detail, R.id.btn_confirm_order);
		assertEquals("￥39.00", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
				R.id.text_order_total_price));
	}

	@Test
	public void aFeeThatIsNoNumberIsRefused() throws Exception {
		SaleBookOrderNoConfirmActivity list = stage(manager, R.id.layout_sale_book_order_confirm,
				SaleBookOrderNoConfirmActivity.class, 1);
		SaleBookOrderNoConfirmDetailActivity detail = open(list, SaleBookOrderNoConfirmDetailActivity.class);
		click(detail, R.id.btn_set_point_price);
		// A lone dot is no number: the prompt toast shows, and both the shown fee and the stored
		// fee stay 5.
		dialog(R.id.edit_discount_price, ".", R.id.btn_point_price_confirm);
		assertEquals("请输入运费", ShadowToast.getTextOfLatestToast());
		assertEquals("￥5.00", text(detail, R.id.text_order_point_price));
		assertEquals(5, server.store().saleOrder(8001).pointPrice.doubleValue(), 0.001);
	}

	@Test
	public void aDiscountMustLeaveAtLeastOneYuan() throws Exception {
		SaleBookOrderNoConfirmActivity list = stage(manager, R.id.layout_sale_book_order_confirm,
				SaleBookOrderNoConfirmActivity.class, 1);
		SaleBookOrderNoConfirmDetailActivity detail = open(list, SaleBookOrderNoConfirmDetailActivity.class);
		click(detail, R.id.btn_set_discount);
		// 36.00 − 35.50 = 0.50, below one yuan, so the discount is refused, its dialog stays open
		// and the stored discount stays zero.
		dialog(R.id.edit_discount_price, "35.5", R.id.btn_discount_order_confirm);
		assertEquals("优惠后的总额不能小于1元", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, server.store().saleOrder(8001).discountPrice.signum());
	}

	@Test
	public void anUnpaidOrderIsCancelledWithAReasonAndItsBooksGoBackToStock() throws Exception {
		SaleBookOrderPrepayActivity list = stage(manager, R.id.layout_sale_book_order_pay,
				SaleBookOrderPrepayActivity.class, 1);
		SaleBookOrderPrepayDetailActivity detail = open(list, SaleBookOrderPrepayDetailActivity.class);
		assertEquals("SO2025022800002", text(detail, R.id.text_order_orderno));

		// Confirming without a reason is refused with a toast, and the order keeps status 4.
		click(detail, R.id.btn_cancel_order);
		dialog(0, null, R.id.btn_cancel_order_confirm);
		idleUntilToast("请选择取消原因");
		assertEquals(4, server.store().saleOrder(8002).status);

		click(detail, R.id.btn_cancel_order);
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the reason row opens a list dialog, and pick chooses item 4, whose text the
		// store keeps as the reason asserted below.
		cancel.findViewById(R.id.layout_cancel_reason).performClick();
		idle();
		pick(4);
		cancel.findViewById(R.id.btn_cancel_order_confirm).performClick();
		idleUntilToast("订单已取消");
		Store.SaleOrder order = server.store().saleOrder(8002);
		// Cancelling sets status 3 and returns the order's books to stock, bringing goods 6001 to
		// 3.
		assertEquals(3, order.status);
		assertEquals("交易未达成一致", order.cancelOrderReason);
		assertEquals(3, server.store().saleGoods(6001).stockNum);
		back(list, detail);
		idleUntilCount(list, R.id.list_sale_book_order, 0);
	}

	@Test
	public void theSellerChangesACountWithinTheStock() throws Exception {
		SaleBookOrderNoConfirmActivity list = stage(manager, R.id.layout_sale_book_order_confirm,
				SaleBookOrderNoConfirmActivity.class, 1);
		SaleBookOrderNoConfirmDetailActivity detail = open(list, SaleBookOrderNoConfirmDetailActivity.class);
		// The delete screen is only checked to list the order's two books.
		click(detail, R.id.btn_delete_sale_book);
		DeleteSaleBookActivity books = next(detail, DeleteSaleBookActivity.class);
		assertEquals(2, count(books, R.id.listView));

		click(detail, R.id.btn_modify_sale_book_num);
		ModifySaleBookNumActivity counts = next(detail, ModifySaleBookNumActivity.class);
		// Row 0 is the order's first item. item_text_edit is pressed once to open the count field
		// and again to submit it.
		android.view.View row = list(counts.getWindow().getDecorView(), R.id.listView).getChildAt(0);
		row.findViewById(R.id.item_text_edit).performClick();
		((EditText) row.findViewById(R.id.edit_item_book_newNum)).setText("5");
		row.findViewById(R.id.item_text_edit).performClick();
		// A count of 5 is more than the stock allows, so the stored count stays 1.
		idleUntilToast("库存不足");
		assertEquals(1, server.store().saleOrderItems.get(0).buyNum);

		row.findViewById(R.id.item_text_edit).performClick();
		((EditText) row.findViewById(R.id.edit_item_book_newNum)).setText("2");
		row.findViewById(R.id.item_text_edit).performClick();
		// A count of 2 fits: the item count becomes 2, the screen closes, and goods 6001's stock
		// falls by the one extra copy to 1.
		idleUntilToast("修改成功");
		assertTrue(counts.isFinishing());
		assertEquals(2, server.store().saleOrderItems.get(0).buyNum);
		assertEquals(1, server.store().saleGoods(6001).stockNum);

		// back on the detail, which shows the order and its confirm dialog as the server holds it
		back(detail, counts);
		// One more copy of goods 6001, listed at 15.00, raises 36.00 to 51.00, and the confirm
		// dialog must agree.
		idleUntilText(detail, R.id.text_order_total_price, "￥51.00");
		click(detail, R.id.btn_confirm_order);
		assertEquals("￥51.00", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
				R.id.text_order_total_price));
	}

	@Test
	public void aPaidOrderIsShippedWithAScannedTrackingNumber() throws Exception {
		SaleBookOrderPredeliveryActivity list = stage(manager, R.id.layout_sale_book_order_delivery,
				SaleBookOrderPredeliveryActivity.class, 1);
		SaleBookOrderPredeliveryDetailActivity detail = open(list, SaleBookOrderPredeliveryDetailActivity.class);
		click(detail, R.id.btn_delivery);
		AlertDialog ship = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("陈静", text(ship.getWindow().getDecorView(), R.id.text_buyer_name));
		ship.findViewById(R.id.layout_delivery_company).performClick();
		idle();
		// Item 1 of the company list is the one stored as the delivery name asserted below.
		pick(1);
		ship.findViewById(R.id.btn_delivery_order_confirm).performClick();
		// With no tracking number the ship dialog refuses and stays open, so the scan can fill it.
		assertEquals("投递单号不能为空", ShadowToast.getTextOfLatestToast());

		ship.findViewById(R.id.image_scan).performClick();
		// The result for request 33 carries the scanned number as its result extra; the intent
		// returned is checked to be the scan screen's.
		Intent scanner = answer(detail, 33, Activity.RESULT_OK, new Intent().putExtra("result", "YT0000000001"));
		idle();
		assertEquals(CommonScanActivity.class.getName(), scanner.getComponent().getClassName());
		assertEquals("YT0000000001", ((EditText) ship.findViewById(R.id.edit_delivery_no)).getText().toString());
		ship.findViewById(R.id.btn_delivery_order_confirm).performClick();
		idleUntilToast("已发货");
		Store.SaleOrder order = server.store().saleOrder(8003);
		// Shipping sets status 6 and stores the company and the number. The order then appears in
		// the awaiting-receipt stage, which expects two orders.
		assertEquals(6, order.status);
		assertEquals("圆通", order.deliveryName);
		assertEquals("YT0000000001", order.deliveryOrderno);
		back(list, detail);
		idleUntilCount(list, R.id.list_sale_book_order, 0);

		SaleBookOrderTakeReceiveActivity shipped = stage(manager, R.id.layout_sale_book_order_take_receive,
				SaleBookOrderTakeReceiveActivity.class, 2);
		SaleBookOrderTakeReceiveDetailActivity receipt = open(shipped, SaleBookOrderTakeReceiveDetailActivity.class);
		assertEquals("SO2025022600003", text(receipt, R.id.text_order_orderno));
	}

	@Test
	public void aReceivedOrderIsCommentedOnOnce() throws Exception {
		SaleBookOrderPrecommentActivity list = stage(manager, R.id.layout_sale_book_order_comment,
				SaleBookOrderPrecommentActivity.class, 1);
		SaleBookOrderPrecommentDetailActivity detail = open(list, SaleBookOrderPrecommentDetailActivity.class);
		// The comment screen is started for a result, so the test starts it from that intent and
		// later passes its result back by hand.
		click(detail, R.id.btn_comment);
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		SaleBookOrderCommentActivity comment = start(SaleBookOrderCommentActivity.class, started.intent);
		click(comment, R.id.btn_submit_comment);
		// Submitting before the payment speed is rated is refused.
		assertEquals("请对付款速度做出评价", ShadowToast.getTextOfLatestToast());

		// The middle grade layout gives grade 2, which is stored with both ratings and the text.
		click(comment, R.id.layout_common_comment);
		((RatingBar) comment.findViewById(R.id.rating_speed_pay)).setRating(4);
		((RatingBar) comment.findViewById(R.id.rating_speed_take_receive)).setRating(5);
		((EditText) comment.findViewById(R.id.edit_sale_book_comment)).setText("付款很快");
		click(comment, R.id.btn_submit_comment);
		idleUntilToast("评价成功");
		Store.SaleComment stored = server.store().saleComments.get(0);
		assertEquals(2, stored.grade);
		assertEquals(4, stored.rating1);
		assertEquals(5, stored.rating2);
		assertEquals("付款很快", stored.content);
		// The order is marked as commented by the seller. After the comment's result and the
		// detail's result are passed back, the comment stage's list is empty.
		assertEquals(1, server.store().saleOrder(8005).sellerCommented);

		assertTrue(comment.isFinishing());
		shadowOf(detail).receiveResult(started.intent, shadowOf(comment).getResultCode(), null);
		idle();
		back(list, detail);
		idleUntilCount(list, R.id.list_sale_book_order, 0);
	}
}
