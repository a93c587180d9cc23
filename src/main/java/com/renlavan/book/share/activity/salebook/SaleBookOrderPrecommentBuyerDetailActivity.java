/*
 * Shows one order passed in the "orderInfo" extra. It fills the total, discount and point prices
 * with a ￥ prefix, the order number, the point address, name and phone, and the order's items in a
 * MyListView. The comment button opens SaleBookOrderCommentBuyerActivity with the same order. A
 * RESULT_OK from that screen is passed back to the list screen, and this one closes.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
 * 
 * @Description:待评价详细(买家)
 */
public class SaleBookOrderPrecommentBuyerDetailActivity extends MyActivity
		implements OnClickListener {
	private ApiHelper apiHelper;

	private ProgressBar progressBar;
	// 退回
	private ImageView btnBack;
	private TextView textTitle;
	private TextView textOrderNo;
	private TextView textTotalPrice;
	private TextView textPointPrice;
	private TextView textDiscountPrice;
	private TextView textPointAddress;
	private TextView textPointName;
	private TextView textPointPhoneNumber;
	private MyListView myListView;
	private SaleBookInfoAdapter saleBookInfoAdapter;
	/**
	 * Taken from the intent extra; initData reads it without a null check, so callers must always
	 * put "orderInfo".
	 */
	private SaleBookOrderWithLibinfo saleBookOrderWithLibinfo;
	private Button btnComment;

	@Override
	protected void init(Bundle savedInstanceState) {

		Intent intent = getIntent();
		// If the extra is missing, the field stays null and initData throws on its first getter.
		if (intent != null && intent.hasExtra("orderInfo")) {
			saleBookOrderWithLibinfo = (SaleBookOrderWithLibinfo) intent
					.getSerializableExtra("orderInfo");
		}
		// The extra is read first, so initData has the order when it fills the views.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_precomment_buyer_detail;
	}

	private void findView() {
		btnBack = (ImageView) this.findViewById(R.id.btn_menu_left);
		textTitle = (TextView) this.findViewById(R.id.text_title);
		textTotalPrice = (TextView) this
				.findViewById(R.id.text_order_total_price);
		textPointPrice = (TextView) this
				.findViewById(R.id.text_order_point_price);
		textOrderNo = (TextView) this.findViewById(R.id.text_order_orderno);
		textPointAddress = (TextView) this.findViewById(R.id.text_order_address);
		textPointName = (TextView) this.findViewById(R.id.text_order_point_name);
		textPointPhoneNumber = (TextView) this
				.findViewById(R.id.text_order_point_phone_number);
		textDiscountPrice = (TextView) this
				.findViewById(R.id.text_discount_price);
		myListView = (MyListView) this.findViewById(R.id.listView);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		btnComment = (Button) this.findViewById(R.id.btn_comment);
	}

	private void initData() {
		getActionBar().hide();
		this.textTitle.setText("待评价");
		apiHelper = new ApiHelper(this, this, progressBar);
		// Each price is joined as text after ￥, so it shows as whatever the getter returns turned
		// into a string.
		textTotalPrice.setText("￥" + saleBookOrderWithLibinfo.getTotalPrice());
		textDiscountPrice.setText("￥"
				+ saleBookOrderWithLibinfo.getDiscountPrice());
		textPointPrice.setText("￥" + saleBookOrderWithLibinfo.getPointPrice());
		textOrderNo.setText(saleBookOrderWithLibinfo.getOrderno());
		// The four parts are joined with no separator; parts "A", "B", "C", "D" show as "ABCD".
		textPointAddress.setText(saleBookOrderWithLibinfo.getProvince()
				+ saleBookOrderWithLibinfo.getCity()
				+ saleBookOrderWithLibinfo.getRegion()
				+ saleBookOrderWithLibinfo.getPointAddr());
		textPointName.setText(saleBookOrderWithLibinfo.getPointName());
		textPointPhoneNumber.setText(saleBookOrderWithLibinfo.getPointPhone());

		saleBookInfoAdapter = new SaleBookInfoAdapter(this);
		myListView.setAdapter(saleBookInfoAdapter);
		// When getItems is null, the adapter stays empty.
		if (saleBookOrderWithLibinfo.getItems() != null) {
			saleBookInfoAdapter.setData(saleBookOrderWithLibinfo.getItems());
			saleBookInfoAdapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		this.btnBack.setOnClickListener(this);
		this.btnComment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_comment:
			Intent intent = new Intent(this, SaleBookOrderCommentBuyerActivity.class);
			intent.putExtra("orderInfo", saleBookOrderWithLibinfo);
			// The request code is 0, and onActivityResult does not check it.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sent comment closes this screen too, and the list reloads.
		if (resultCode == RESULT_OK) {
			// setResult has to come before finish so that the list screen receives RESULT_OK under
			// its GO_DETAIL code.
			setResult(RESULT_OK);
			finish();
		}
	}
}
