/*
 * Lets the seller of an order that is not yet confirmed view it and act on it: change the fee,
 * give a discount, cancel it with a reason, confirm it, or open screens to delete books or change
 * counts. The order arrives as the "orderInfo" extra and is the state that every handler reads and
 * updates. Each dialog's confirm button calls a wrapper that sends a request through ApiHelper.
 * Replies are handled in onApiReturn by handle number, which either updates labels or returns
 * RESULT_OK and finishes. After the count screen returns OK, the order is looked up again page by
 * page and the screen is rebuilt from the fresh copy.
 */
package com.renlavan.book.share.activity.salebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookInfoAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.view.MyListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 未确认的订单的具体信息
 */
public class SaleBookOrderNoConfirmDetailActivity extends MyActivity implements OnClickListener {

	// input parameter
	private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo; // 订单、libinfo、saleBookInfos信息
	/**
	 * Set by a dialog's confirm button before the request is sent, and read later by the reply
	 * handler to choose which labels to update.
	 */
	private int modifyType = 0; // 1：表示修改分点要求的运费；2：表示修改折扣；
	private int reloadPage; // 重新读取订单时所查的页
	/**
	 * Last fee and discount parsed from the dialogs, kept so the reply handler can show the values
	 * that were sent.
	 */
	private BigDecimal pointPrice, discountPrice;

	private ImageView btnBack;
	private TextView textTitle, textTotalPrice, textOrderNo, textPointAddress, textPointName, textPointPhoneNumber,
			textDiscountPrice, textPointPrice;
	private Button btnCancelOrder, btnCancelOrderCancel, btnCancelOrderConfirm, btnCancelReason,
			btnConfirmOrder, btnConfirmOrderCancel, btnConfirmOrderConfirm, btnSetDiscount, btnSetPointPrice,
			btnDeleteSaleBook, btnSaleBookModifyNum, btnPointPriceCancel, btnPointPriceConfirm,
			btnDiscountOrderCancel, btnDiscountOrderConfirm;
	private EditText editPointPrice, editDiscount, editDiscountPrice;

	private MyListView myListView;
	private SaleBookInfoAdapter saleBookInfoAdapter;
	private ApiHelper apiHelper;
	private ProgressBar progressBar;
	/**
	 * Each is assigned when its dialog is shown; the button listeners read the field at click time
	 * to dismiss that dialog.
	 */
	private AlertDialog cancelDialog, pointPriceDialog, discountDialog, confirmOrderDialog;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The order must arrive as the "orderInfo" extra, because initData reads it without a null
		// check.
		Intent iintent = getIntent();
		if (iintent != null && iintent.hasExtra("orderInfo")) {
			saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) iintent.getSerializableExtra("orderInfo");
		}
		// Views are looked up before initData fills them and before setListener attaches clicks,
		// so this order of calls must stay.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_no_confirm_detail;
	}

	/**
	 * 获取界面上的控件
	 */
	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);

		textTotalPrice = (TextView) findViewById(R.id.text_order_total_price);
		textPointPrice = (TextView) findViewById(R.id.text_order_point_price);
		textOrderNo = (TextView) findViewById(R.id.text_order_orderno);
		textPointAddress = (TextView) findViewById(R.id.text_order_address);
		textPointName = (TextView) findViewById(R.id.text_order_point_name);
		textPointPhoneNumber = (TextView) findViewById(R.id.text_order_point_phone_number);

		btnCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
		btnSetDiscount = (Button) findViewById(R.id.btn_set_discount);
		btnSetPointPrice = (Button) findViewById(R.id.btn_set_point_price);
		btnConfirmOrder = (Button) findViewById(R.id.btn_confirm_order);

		btnDeleteSaleBook = (Button) findViewById(R.id.btn_delete_sale_book);
		btnSaleBookModifyNum = (Button) findViewById(R.id.btn_modify_sale_book_num);

		textDiscountPrice = (TextView) findViewById(R.id.text_discount_price);

		myListView = (MyListView) findViewById(R.id.listView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	/**
	 * 界面初始化
	 */
	private void initData() {
		getActionBar().hide();
		textTitle.setText("确认订单");
		// initData runs again after a reload, so each run makes a new ApiHelper and a new adapter.
		apiHelper = new ApiHelper(this, this, progressBar);

		textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
		textDiscountPrice.setText("￥" + saleBookOrderWithLibinfo.getDiscountPrice());
		textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
		textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
		// The address is province, city, region and point address joined with no separator.
		textPointAddress.setText(saleBookOrderWithLibinfo.getProvince() + saleBookOrderWithLibinfo.getCity()
				+ saleBookOrderWithLibinfo.getRegion() + saleBookOrderWithLibinfo.getPointAddr());
		textPointName.setText(saleBookOrderWithLibinfo.getPointName());
		textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());

		saleBookInfoAdapter = new SaleBookInfoAdapter(this);
		myListView.setAdapter(saleBookInfoAdapter);
		// With no items the adapter is left empty.
		if (null != saleBookOrderWithLibinfo.getItems()) {
			saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
			saleBookInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 界面监听器设置
	 */
	private void setListener() {
		btnBack.setOnClickListener(this);

		btnCancelOrder.setOnClickListener(this);
		btnSetDiscount.setOnClickListener(this);
		btnSetPointPrice.setOnClickListener(this);
		btnConfirmOrder.setOnClickListener(this);

		btnDeleteSaleBook.setOnClickListener(this);
		btnSaleBookModifyNum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_order:
			showConfirmDialog();
			break;

		case R.id.btn_cancel_order:
			showCancelDialog();
			break;

		case R.id.btn_set_point_price:
			showPointPriceDialog();
			break;

		case R.id.btn_set_discount:
			showDiscountDialog();
			break;

		case R.id.btn_delete_sale_book:
			Intent deleteIntent = new Intent(SaleBookOrderNoConfirmDetailActivity.this, DeleteSaleBookActivity.class);
			// Both child screens get the whole order object, but only the count screen is started
			// for a result, so only it can trigger a reload in onActivityResult.
			deleteIntent.putExtra("saleBooksInfo", saleBookOrderWithLibinfo);
			startActivity(deleteIntent);
			break;

		case R.id.btn_modify_sale_book_num:
			Intent modifyIntent = new Intent(SaleBookOrderNoConfirmDetailActivity.this, ModifySaleBookNumActivity.class);
			modifyIntent.putExtra("saleBooksInfo", saleBookOrderWithLibinfo);
			startActivityForResult(modifyIntent, 0);
			break;

		case R.id.btn_menu_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 取消订单
	 */
	private void showCancelDialog() {
		AlertDialog.Builder cancelDialogBuilder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.layout_cancel_sale_book_order, null);

		// Tapping the reason row opens the reason list; the chosen entry becomes the text of
		// btnCancelReason, and that text is what cancelSaleBookOrder sends.
		LinearLayout reasonLayout = (LinearLayout) layout.findViewById(R.id.layout_cancel_reason);
		btnCancelReason = (Button) layout.findViewById(R.id.btn_cancel_reason);
		btnCancelOrderCancel = (Button) layout.findViewById(R.id.btn_cancel_order_cancel);
		btnCancelOrderConfirm = (Button) layout.findViewById(R.id.btn_cancel_order_confirm);

		reasonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCancelReasonDialog();
			}
		});
		btnCancelOrderCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});

		btnCancelOrderConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes; its outcome arrives later in
				// onApiReturn.
				cancelSaleBookOrder();
				cancelDialog.dismiss();
			}
		});
		cancelDialog = cancelDialogBuilder.setView(layout).show();
	}

	/**
	 * 显示取消理由选 择框
	 */
	private void showCancelReasonDialog() {
		AlertDialog.Builder cancelReasonDialog = new AlertDialog.Builder(this);

		// The chosen entry is copied word for word onto the reason button, so these strings are
		// exactly what is sent as the reason.
		final String[] chooseData = new String[] { "实体店已售", "图书馆查找不到", "原描述有误，品相有较大缺陷", "人在外地，无法达成交易", "交易未达成一致",
				"买家恶意订购", "其他" };
		cancelReasonDialog.setItems(chooseData, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {
				btnCancelReason.setText(chooseData[pos]);
				dialog.dismiss();
			}
		});
		cancelReasonDialog.show();
	}

	/**
	 * 设置运费
	 */
	private void showPointPriceDialog() {
		AlertDialog.Builder pointPriceDialogBuilder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.layout_set_point_price, null);

		btnPointPriceCancel = (Button) layout.findViewById(R.id.btn_point_price_cancel);
		btnPointPriceConfirm = (Button) layout.findViewById(R.id.btn_point_price_confirm);
		editPointPrice = (EditText) layout.findViewById(R.id.edit_discount_price);

		btnPointPriceCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pointPriceDialog.dismiss();
			}
		});

		btnPointPriceConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the pending change as a fee change, so the reply handler updates the fee
				// and total labels.
				modifyType = 1;
				if (StringUtils.isEmpty(editPointPrice.getText().toString())) {
					Toast.makeText(SaleBookOrderNoConfirmDetailActivity.this, "请输入运费", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Rounded to two decimals, half-up: "8.005" becomes 8.01, while "abc"
						// throws NumberFormatException, which shows the prompt and sends nothing.
						pointPrice = new BigDecimal(editPointPrice.getText().toString()).setScale(2,
								RoundingMode.HALF_UP);
						// Sends the new fee with a zero discount and the order's current total.
						requestSellerUpdate(pointPrice, new BigDecimal(0), saleBookOrderWithLibinfo.getTotalPrice());
					} catch (NumberFormatException e) {
						Toast.makeText(SaleBookOrderNoConfirmDetailActivity.this, "请输入运费", Toast.LENGTH_SHORT).show();
					}
				}
				// The dialog closes whether or not the input was valid.
				pointPriceDialog.dismiss();
			}
		});

		pointPriceDialog = pointPriceDialogBuilder.setView(layout).show();
	}

	/**
	 * 设置订单总额的折扣
	 */
	private void showDiscountDialog() {
		AlertDialog.Builder discountDialogBuilder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.layout_discount_sale_book_order, null);

		btnCancelReason = (Button) layout.findViewById(R.id.btn_cancel_reason);
		btnDiscountOrderCancel = (Button) layout.findViewById(R.id.btn_discount_order_cancel);
		btnDiscountOrderConfirm = (Button) layout.findViewById(R.id.btn_discount_order_confirm);
		editDiscount = (EditText) layout.findViewById(R.id.edit_discount_price);

		btnDiscountOrderCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				discountDialog.dismiss();
			}
		});

		btnDiscountOrderConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyType = 2;
				if (StringUtils.isEmpty(editDiscount.getText().toString())) {
					Toast.makeText(SaleBookOrderNoConfirmDetailActivity.this, "请输入优惠金额", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Uses the same two-decimal half-up rounding as the fee; input that is not
						// a number shows the prompt and returns, leaving the dialog open.
						discountPrice = new BigDecimal(editDiscount.getText().toString()).setScale(2, RoundingMode.HALF_UP);
					} catch (NumberFormatException e) {
						Toast.makeText(SaleBookOrderNoConfirmDetailActivity.this, "请输入优惠金额", Toast.LENGTH_SHORT).show();
						return;
					}

					// BigDecimal.compareTo returns -1, 0 or 1, so the order is accepted only when
					// total minus discount is at least 1. With a total of 20.00, a discount of
					// 19.00 leaves 1.00 (0, sent), while 19.50 leaves 0.50 (-1, rejected).
					int compareNum = saleBookOrderWithLibinfo.getTotalPrice().subtract(discountPrice)
							.compareTo(new BigDecimal(1));
					if (compareNum == 1 || compareNum == 0) {
						// The current fee is sent again unchanged, along with the discount and the
						// stored total.
						requestSellerUpdate(saleBookOrderWithLibinfo.getPointPrice(), discountPrice,
								saleBookOrderWithLibinfo.getTotalPrice());
						discountDialog.dismiss();
					} else {
						Toast.makeText(SaleBookOrderNoConfirmDetailActivity.this, "优惠后的总额不能小于1元", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		discountDialog = discountDialogBuilder.setView(layout).show();
		// Only the buttons close this dialog, so a rejected amount leaves it open for another try.
		discountDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 确认订单
	 */
	private void showConfirmDialog() {
		AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.layout_confirm_sale_book_order, null);

		btnConfirmOrderCancel = (Button) layout.findViewById(R.id.btn_confim_order_cancel);
		btnConfirmOrderConfirm = (Button) layout.findViewById(R.id.btn_confim_order_confirm);

		TextView textOrderno = (TextView) layout.findViewById(R.id.text_order_no);
		TextView textOrderPointPrice = (TextView) layout.findViewById(R.id.text_order_point_price);
		TextView textOrderTotalPrice = (TextView) layout.findViewById(R.id.text_order_total_price);

		// Copies the main screen's current labels, so the dialog shows any fee or total already
		// changed on this screen.
		textOrderno.setText(textOrderNo.getText().toString());
		textOrderPointPrice.setText(textPointPrice.getText().toString());
		textOrderTotalPrice.setText(textTotalPrice.getText().toString());

		btnConfirmOrderCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmOrderDialog.dismiss();
			}
		});

		btnConfirmOrderConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmSaleBookOrder();
				confirmOrderDialog.dismiss();
			}
		});
		confirmOrderDialog = confirmDialogBuilder.setView(layout).show();
	}

	/**
	 * 商家修改运费和打折（上传给服务器）
	 * @param pointPrice 运费
	 * @param discountPrice 优惠金额
	 * @param totalPrice 总额（原购买价钱）
	 */
	private void requestSellerUpdate(BigDecimal pointPrice, BigDecimal discountPrice, BigDecimal totalPrice) {
		try {
			apiHelper.requestSellerUpdate(pointPrice, discountPrice, totalPrice, saleBookOrderWithLibinfo.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消订单，商家
	 */
	private void cancelSaleBookOrder() {
		try {
			// The leading 1 and the reason text are sent with the order id; if the call throws,
			// the exception is only printed.
			apiHelper.cancelSaleBookOrder(1, btnCancelReason.getText().toString(), saleBookOrderWithLibinfo.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确定订单，商家
	 */
	private void confirmSaleBookOrder() {
		try {
			apiHelper.confirmSaleBookOrder(saleBookOrderWithLibinfo.getId());
		} catch (Exception e) {

		}
	}

	/**
	 * 修改数量之后：从服务器重新读取这个订单（按页查找本书房的待确认订单）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; only the count screen is started for a result.
		if (resultCode == RESULT_OK) {
			reloadOrder(1);
		}
	}

	private void reloadOrder(int pageNo) {
		// Remembered so that a full page with no match can ask for the next page.
		reloadPage = pageNo;
		try {
			// Asks for pages of 10 orders, using the library id taken from
			// AppUtility.getMyStudyMo().
			apiHelper.getSaleBookOrderList(pageNo, 10, 2, AppUtility.getMyStudyMo().getLibid(), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		switch (handle) {
		case 223:
			if (result == 1) {
				// Reads the page now held by AppUtility and looks for this order by id; on a match
				// the screen is rebuilt from the fresh copy and the search stops.
				List<SaleBookOrderWithLibinfo> orders = AppUtility.getSaleBookOrderWithLibinfoList().getItems();
				for (SaleBookOrderWithLibinfo order : orders) {
					if (order.getId().equals(saleBookOrderWithLibinfo.getId())) {
						saleBookOrderWithLibinfo = order;
						initData();
						return;
					}
				}
				// A page of exactly 10 orders may have more after it, so the next page is
				// requested. For example, no match on a full page 1 leads to page 2, while a
				// shorter page ends the search with nothing changed.
				if (orders.size() == 10) {
					reloadOrder(reloadPage + 1);
				}
			}
			break;
		case 225:
			if (result == 1) {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
				// Returns RESULT_OK to the caller before closing; handle 227 below does the same.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
			break;

		// 商家修改价格
		case 224:
			if (result == 1) {

				// The fee and the total labels, or the total and the discount labels change.
				if (modifyType == 1) {
					textPointPrice.setText("￥" + pointPrice);
					// Kept, so the total and a discount given next follow this fee.
					saleBookOrderWithLibinfo.setTotalPrice(saleBookOrderWithLibinfo.getTotalPrice()
							.subtract(saleBookOrderWithLibinfo.getPointPrice()).add(pointPrice));
					// Stored only after the total has used the old fee. For example, a total of
					// 30.00 with an old fee of 5.00 and a new fee of 8.00 becomes 33.00.
					saleBookOrderWithLibinfo.setPointPrice(pointPrice);
					textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
				} else {
					// The discount is only shown and the stored total is not reduced. The label
					// reads total minus discount, so 33.00 with 3.00 off shows 30.00, and any
					// later discount is again taken from the same stored total.
					textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice().subtract(discountPrice));
					textDiscountPrice.setText("￥" + discountPrice);
				}
			} else {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
			break;

		case 227:
			if (result == 1) {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
