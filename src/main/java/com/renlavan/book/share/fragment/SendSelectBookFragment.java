/*
 * Shows the send-book confirmation screen, with location, address and date text, a grid of books
 * filled by ReturnBooksAdapter, and a submit button. onActivityCreated runs the SuperFrament hooks
 * as findView, initData, setListener, since the adapter and listener need the looked-up views,
 * which need rootView from onCreateView. Page start and end go to Umeng analytics from onResume
 * and onPause.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.ReturnBooksAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * @description:　送书确认界面
 *
 */
public class SendSelectBookFragment extends SuperFrament {
	private View rootView;
	private TextView textSendLocation;
	private TextView textAddress;
	private TextView textDate;
	private GridView gridBook;
	private LinearLayout btnSendSubmit;
	private ReturnBooksAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only on the first call; later calls return the same cached view.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_send_return_book_submit, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initData and setListener dereference the fields that findView assigns.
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
		textSendLocation = (TextView) rootView
				.findViewById(R.id.text_send_location);
		textAddress = (TextView) rootView.findViewById(R.id.text_address);
		textDate = (TextView) rootView.findViewById(R.id.text_send_return_date);
		gridBook = (GridView) rootView.findViewById(R.id.grid_return_book);
		btnSendSubmit = (LinearLayout) rootView
				.findViewById(R.id.btn_send_book_submit);
	}

	@Override
	public void initData() {
		adapter = new ReturnBooksAdapter(getActivity());
		gridBook.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		// Clicks on the submit button are delivered to this fragment's onClick.
		btnSendSubmit.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name goes to onPageEnd so the two calls pair up.
		MobclickAgent.onPageStart("SendSelectBookFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SendSelectBookFragment");
	}
}
