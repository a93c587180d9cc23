/*
 * Shows one order's read-only detail for the buyer. init takes the serialized order from the
 * launching intent's "orderInfo" extra, inflates the layout, binds the views, fills them from that
 * order and then wires the back button. The order object is the only data source: nothing is
 * requested, although an ApiHelper tied to the progress bar is created. The order's items are
 * listed through a SaleBookInfoAdapter on a MyListView, and the back button just finishes the
 * activity.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookInfoAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.view.MyListView;

public class SaleBookOrderPredeliveryDetailBuyerActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack;
	private ApiHelper apiHelper;
	private TextView textTitle;
	private TextView textTotalPrice;
	private TextView textPointPrice;
	private ProgressBar progressBar;
	private MyListView myListView;
	/**
	 * Set only from the "orderInfo" extra; every value shown on screen is read from this object in
	 * initData.
	 */
	private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo;
	private SaleBookInfoAdapter saleBookInfoAdapter;
	private TextView textOrderNo;
	private TextView textPointAddress;
	private TextView textPointName;
	private TextView textPointPhoneNumber;
	private TextView textDiscountPrice;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The order is read before the layout is set, so it is already in place when initData runs
		// later in this method.
		Intent intent = getIntent();
		if(null != intent){
			if(intent.hasExtra("orderInfo")){
				saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent.getSerializableExtra("orderInfo");
			}
		}
		setContentView(getContainerView());
		// findView must run before initData, which writes into the views it looks up.
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_predelivery_detail_buyer;
	}

	private void findView(){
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

	private void initData(){
		getActionBar().hide();
		apiHelper = new ApiHelper(this, this, progressBar);
		
		textTitle.setText("待发货");
		textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
		textDiscountPrice.setText("￥" + saleBookOrderWithLibinfo.getDiscountPrice());
		textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
		textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
		// The four parts are joined with no separator, so province "A", city "B", region "C" and
		// point address "D 1" show as "ABCD 1".
		textPointAddress.setText(saleBookOrderWithLibinfo.getProvince() + saleBookOrderWithLibinfo.getCity() + saleBookOrderWithLibinfo.getRegion() + saleBookOrderWithLibinfo.getPointAddr());
		textPointName.setText(saleBookOrderWithLibinfo.getPointName());
		textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());
		
		saleBookInfoAdapter  = new SaleBookInfoAdapter(this);
		myListView.setAdapter(saleBookInfoAdapter);
		// When the order has no item list, the adapter is left empty rather than given null.
		if(null != saleBookOrderWithLibinfo.getItems()){	
			saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
			saleBookInfoAdapter.notifyDataSetChanged();
		}
	}

	private void setListener(){
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other id falls to the
		// default branch and does nothing.
		switch (v.getId()) {
		case R.id.btn_menu_left :
			finish();
			break;

		default:
			break;
		}

	}

}
