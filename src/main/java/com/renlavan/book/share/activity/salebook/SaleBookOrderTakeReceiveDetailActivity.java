/*
 * Shows one order received in the "orderInfo" extra, filling its prices, order number, pickup
 * point address and contact, and a list of its books. The user can either delay or confirm
 * receipt. Each button sends one ApiHelper request with the order's id. onApiReturn shows the
 * server's message in a toast and, when the result is 1, sets RESULT_OK and closes, which makes
 * the calling list screen request its orders again.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookInfoAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.view.MyListView;

public class SaleBookOrderTakeReceiveDetailActivity extends MyActivity
		implements View.OnClickListener {

	private ApiHelper apiHelper;
	private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo;

	private ImageView btnBack;
	private TextView textTitle;
	private TextView textTotalPrice;
	private TextView textPointPrice;
	private TextView textOrderNo;
	private TextView textPointAddress;
	private TextView textPointName;
	private TextView textPointPhoneNumber;
	private TextView textDiscountPrice;
	private TextView textConfirmTotalPrice;
	private MyListView myListView;
	private Button btnDelayTakeReceive;
	private Button btnTakeReceive;
	private ProgressBar progressBar;

	private SaleBookInfoAdapter saleBookInfoAdapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The order must be read before initData, which calls a getter on it for every field.
		if (intent != null && intent.hasExtra("orderInfo")) {
			saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent
					.getSerializableExtra("orderInfo");
		}

		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_take_receive_detail;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textTotalPrice = (TextView) findViewById(R.id.text_order_total_price);
		textPointPrice = (TextView) findViewById(R.id.text_order_point_price);
		textOrderNo = (TextView) findViewById(R.id.text_order_orderno);
		textPointAddress = (TextView) findViewById(R.id.text_order_address);
		textPointName = (TextView) findViewById(R.id.text_order_point_name);
		textPointPhoneNumber = (TextView) findViewById(R.id.text_order_point_phone_number);
		textDiscountPrice = (TextView) findViewById(R.id.text_discount_price);
		myListView = (MyListView) findViewById(R.id.listView);
		textConfirmTotalPrice = (TextView) findViewById(R.id.text_book_total_number);
		btnDelayTakeReceive = (Button) findViewById(R.id.btn_delay_take_receive);// 延时收货
		btnTakeReceive = (Button) findViewById(R.id.btn_take_receive);// 接受收货

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		apiHelper = new ApiHelper(this, this, progressBar);

		textTitle.setText("待确认收货");
		// Each price is appended to the currency sign as its getter returns it, with no formatting
		// here.
		textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
		textDiscountPrice.setText("￥"
				+ saleBookOrderWithLibinfo.getDiscountPrice());
		textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
		textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
		// The four address parts are joined with no separator between them.
		textPointAddress.setText(saleBookOrderWithLibinfo.getProvince()
				+ saleBookOrderWithLibinfo.getCity()
				+ saleBookOrderWithLibinfo.getRegion()
				+ saleBookOrderWithLibinfo.getPointAddr());
		textPointName.setText(saleBookOrderWithLibinfo.getPointName());
		textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());
		// This field repeats the order's total price; it does not show a count of books.
		textConfirmTotalPrice.setText("￥"
				+ saleBookOrderWithLibinfo.getTotalPrice());
		saleBookInfoAdapter = new SaleBookInfoAdapter(this);
		myListView.setAdapter(saleBookInfoAdapter);

		// When the order carries no items the adapter gets no data and the book list stays empty.
		if (saleBookOrderWithLibinfo.getItems() != null) {
			saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
			saleBookInfoAdapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnDelayTakeReceive.setOnClickListener(this);
		btnTakeReceive.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_delay_take_receive:// 延时收货
			requestTakeReceiveDelay();
			break;

		case R.id.btn_take_receive:// 确认收货
			confirmReceiveBook();
			break;

		case R.id.btn_menu_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		switch (handle) {

		case 230:// 延迟收货
			// The server's message is shown whatever the result; only result 1 closes the screen,
			// so after a failure the user stays here and can press the button again.
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			if (result == 1) {
				// RESULT_OK is the value the list screens check before reloading their orders.
				setResult(RESULT_OK);
				finish();
			}

			break;

		case 231:// 确认收货
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			if (result == 1) {
				// Success here ends the screen the same way as a successful delay, so the caller
				// cannot tell the two apart from the result code.
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	// 向网站请求延迟收货
	private void requestTakeReceiveDelay() {
		try {
			// The order id is sent with a fixed second argument of 1; exceptions are only printed,
			// so neither a toast nor a result follows.
			apiHelper.requestTakeReceiveDelay(saleBookOrderWithLibinfo.getId(),
					1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 向网站确认收货
	private void confirmReceiveBook() {
		try {
			// Only the order id is sent; the reply is handled under handle 231 in onApiReturn.
			apiHelper.confirmReceiveBook(saleBookOrderWithLibinfo.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
