/*
 * Holds the form for returning books at home: a return-address picker row with its text, an
 * address-detail field, a date field and a book picker row. The view is inflated once and cached
 * in rootView. onActivityCreated looks up the widgets and attaches this fragment as the click
 * listener of both picker rows. Page start and end go to the analytics agent in onResume and
 * onPause.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.umeng.analytics.MobclickAgent;

public class ReturnBookAtHomeFragmet extends SuperFrament{
	private View rootView;
	/**
	 * A LinearLayout row used as a tappable button; its click goes to onClick.
	 */
	private LinearLayout btnSelectAddress;
	private TextView textSelectAddress;
	private LinearLayout btnSelectBook;
	private EditText editAddressDetail,editDate;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only once, so widget fields set in findView stay valid when the view is
		// requested again.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.fragment_return_book_at_home, container, false);
		}
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void findView() {
		btnSelectAddress= (LinearLayout) rootView.findViewById(R.id.btn_show_select_return_address);
		textSelectAddress=(TextView) rootView.findViewById(R.id.text_select_return_address);
		editAddressDetail=(EditText) rootView.findViewById(R.id.edit_return_address_detial);
		editDate=(EditText) rootView.findViewById(R.id.edit_return_book_date);
		btnSelectBook=(LinearLayout)rootView.findViewById(R.id.btn_show_select_return_books);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void setListener() {
		btnSelectAddress.setOnClickListener(this);
		btnSelectBook.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReturnBookAtHomeFragmet");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReturnBookAtHomeFragmet");
	}
}
