/*
 * Shows the order list screen. init sets the layout, looks up the views, hides the action bar,
 * sets the title and attaches a MyOrderAdapter to the list, then lets the back button finish the
 * activity.
 */
package com.renlavan.book.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyOrderAdapter;
import com.renlavan.book.share.base.MyActivity;

public class MyOrderActivity extends MyActivity implements View.OnClickListener {
	
	private ImageView btnBack;
	private TextView textTitle;
	private ListView listOrder;
	
	private MyOrderAdapter adapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		this.findView();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_my_order;
	}
	
	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		listOrder = (ListView) findViewById(R.id.list_my_order);
	}
	
	private void initData() {
		getActionBar().hide();
		textTitle.setText("我的订单");
		
		// The adapter gets only the activity; no list data is passed to it here.
		adapter = new MyOrderAdapter(this);
		listOrder.setAdapter(adapter);
	}
	
	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image shares the R.id.btn_menu_left id, so this is the only click that does
		// anything.
		case R.id.btn_menu_left:
			this.finish();
			break;

		default:
			break;
		}
	}
}
