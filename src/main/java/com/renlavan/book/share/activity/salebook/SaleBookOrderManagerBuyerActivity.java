/*
 * Buyer-side order hub for sold books: it shows five order-stage rows and a back button, and each
 * tap opens a separate list screen. init inflates the layout, looks up the views, sets the title
 * and then makes this activity the one click listener for all six views, so these steps must run
 * in that order. It sends no API requests, and its result and API callbacks only pass through to
 * the base class.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;

/************************************************************************
 * ClassName: SaleBookOrderManagerBuyer <br>
 * Description: 出售图书订单管理（买家）<br>
 ************************************************************************/
public class SaleBookOrderManagerBuyerActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;

	/**
	 * Each layout is one tappable row. onClick tells the rows apart by view id, so a new row needs
	 * both a case there and a setOnClickListener call in setListener.
	 */
	private LinearLayout layoutSaleBookOrderConfirm, layoutSaleBookOrderPay,
			layoutSaleBookDelivery, layoutSaleBookTakeReceive,
			layoutSaleBookComment;

	// 活动回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code is handled here, because onClick starts every screen with startActivity,
		// which brings no result back to this method.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// activity初始化
	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be set first, because findView reads views out of it, and initData and
		// setListener use the fields that findView fills.
		setContentView(getContainerView());// 设置要加载的layout
		findView();// 找控件
		initData();// 初始化数据
		setListener();// 控件添加事件
	}

	/**
	 * method desc：设置layout
	 * 
	 * @return
	 */
	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_manager_buyer;
	}

	/**
	 * method desc：接收api地址返回方法
	 * 
	 * @param handle
	 * @param success
	 * @param string
	 */
	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		layoutSaleBookOrderConfirm = (LinearLayout) findViewById(R.id.layout_sale_book_order_confirm);
		layoutSaleBookOrderPay = (LinearLayout) findViewById(R.id.layout_sale_book_order_pay);
		layoutSaleBookDelivery = (LinearLayout) findViewById(R.id.layout_sale_book_order_delivery);
		layoutSaleBookTakeReceive = (LinearLayout) findViewById(R.id.layout_sale_book_order_take_receive);
		layoutSaleBookComment = (LinearLayout) findViewById(R.id.layout_sale_book_order_comment);
	}

	private void initData() {
		// The action bar is hidden because the layout carries its own back button and title text.
		getActionBar().hide();
		textTitle.setText("订单管理(买家)");
	}

	private void setListener() {
		btnBack.setOnClickListener(this);

		layoutSaleBookOrderConfirm.setOnClickListener(this);
		layoutSaleBookOrderPay.setOnClickListener(this);
		layoutSaleBookDelivery.setOnClickListener(this);
		layoutSaleBookTakeReceive.setOnClickListener(this);
		layoutSaleBookComment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		// Every case starts a fresh screen with no extras, so each target must load its own
		// orders. An id with no case here does nothing.
		switch (v.getId()) {
		case R.id.layout_sale_book_order_confirm:
			intent = new Intent(SaleBookOrderManagerBuyerActivity.this,
					SaleBookOrderNoConfirmBuyerActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_sale_book_order_pay:
			intent = new Intent(SaleBookOrderManagerBuyerActivity.this,
					SaleBookOrderPrepayBuyerActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_sale_book_order_delivery:
			intent = new Intent(SaleBookOrderManagerBuyerActivity.this,
					SaleBookOrderPredeliveryBuyerActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_sale_book_order_take_receive:
			intent = new Intent(SaleBookOrderManagerBuyerActivity.this,
					SaleBookOrderTakeReceiveBuyerActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_sale_book_order_comment:
			intent = new Intent(SaleBookOrderManagerBuyerActivity.this,
					SaleBookOrderPrecommentBuyerActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		}
	}
}
