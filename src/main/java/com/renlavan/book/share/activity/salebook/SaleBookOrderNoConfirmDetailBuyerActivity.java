/*
 * Shows a buyer a read-only view of one order that is not yet confirmed. The order passed as the
 * "orderInfo" extra fills the price, order number and point name, phone and address labels, and
 * also the book list. The back button closes the screen, and no request is sent.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookInfoAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.view.MyListView;

/**
 * 未确认的订单的具体信息
 */

public class SaleBookOrderNoConfirmDetailBuyerActivity extends MyActivity implements OnClickListener {

	/**
	 * Read once from the intent in init; initData uses it without a null check, so the extra must
	 * be present.
	 */
	private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo; // 订单、libinfo、saleBookInfos信息
	private ImageView btnBack;
	private TextView textTitle, textTotalPrice, textOrderNo, textPointAddress, textPointName, textPointPhoneNumber,
			textDiscountPrice, textPointPrice;
	private MyListView myListView;
	private SaleBookInfoAdapter saleBookInfoAdapter;
	private ApiHelper apiHelper;
	private ProgressBar progressBar;

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent iintent = getIntent();
		if (iintent != null && iintent.hasExtra("orderInfo")) {
			saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) iintent.getSerializableExtra("orderInfo");
		}
		// Views must be found before initData fills them and before setListener attaches clicks.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_no_confirm_detail_buyer;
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
		apiHelper = new ApiHelper(this, this, progressBar);

		// Each price is shown as "￥" followed by the BigDecimal's string form, so a total of 12.50
		// shows ￥12.50.
		textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
		textDiscountPrice.setText("￥" + saleBookOrderWithLibinfo.getDiscountPrice());
		textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
		textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
		// The address parts are joined with no separators.
		textPointAddress.setText(saleBookOrderWithLibinfo.getProvince() + saleBookOrderWithLibinfo.getCity()
				+ saleBookOrderWithLibinfo.getRegion() + saleBookOrderWithLibinfo.getPointAddr());
		textPointName.setText(saleBookOrderWithLibinfo.getPointName());
		textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());

		saleBookInfoAdapter = new SaleBookInfoAdapter(this);
		myListView.setAdapter(saleBookInfoAdapter);
		// When the order has no items, the list stays empty.
		if (null != saleBookOrderWithLibinfo.getItems()) {
			saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
			saleBookInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 界面监听器设置
	 */
	private void setListener() {
		// Only the back button is wired up; onClick finishes the activity for that id and ignores
		// any other id.
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;

		default:
			break;
		}
	}

}
