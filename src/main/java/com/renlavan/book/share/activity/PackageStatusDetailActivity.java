/*
 * Shows the log entries of one book order in a list. init sets the layout and then calls findView,
 * initData and setListener in that order. findView binds the views and writes the package id held
 * by AppUtility into the header. initData reads the "orderid" extra, attaches an empty
 * BookLogAdapter and requests the order log through ApiHelper, while setListener wires the back
 * button. The reply arrives later in onApiReturn, which on success reloads the list from the book
 * logs AppUtility holds, not from the callback's arguments.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.BookLogAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookLog;
import com.renlavan.book.share.data.PackageLog;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.DateUtils;

import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class PackageStatusDetailActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack;

	private TextView textTitle;

	private ProgressBar progress;

	private TextView textPackageNo;

	private ListView listPackageStatus;

	private BookLogAdapter bookLogAdapter;

	public static final int CURRENT_BOOK = 1;// 当前借阅书籍

	public static final int HISTORY_BOOK = 2;// 历史借阅书籍

	/**
	 * Stays null when the launching intent has no "orderid" extra, and that null is then passed to
	 * the order log request.
	 */
	private String orderid;
	
	private List<BookLog> bookLogs;
	

	ApiHelper apihelper = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	public void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textPackageNo = (TextView) findViewById(R.id.text_package_no);
		listPackageStatus = (ListView) findViewById(R.id.list_package_status);
		textPackageNo.setText(AppUtility.getPackageid());
	}

	public void initData() {
		getActionBar().hide();
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("orderid")) {
				orderid = intent.getStringExtra("orderid");
			}
		}
		// The adapter is attached before the request is sent, so the list is present but empty
		// until refreshView supplies rows.
		bookLogAdapter = new BookLogAdapter(this);
		listPackageStatus.setAdapter(bookLogAdapter);
		apihelper = new ApiHelper(this, this, progress);
		getBookOrderLog();
	}

	// 快递状态跟踪查询
	private void requestPackageStatusDetail() {
		try {
			// Queries by the package id from AppUtility rather than by orderid; a JSONException is
			// only printed and the screen stays as it is.
			apihelper.queryPackageStatusDetail(AppUtility.getPackageid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 订单日志查询
	private void getBookOrderLog() {
		try {
			// A JSONException here is only printed, so no request is made and onApiReturn never
			// refreshes the list.
			apihelper.getBookOrderLog(orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_package_status;
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// Handle 183 fails silently. Handle 237 shows the returned message as a toast on failure.
		switch (handle) {
		case 183:
			if (success == 1) {
				refreshView();
			}
			break;
		case 237:
			if (success == 1) {
				refreshView();
			} else {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When the held log list is null the adapter is left untouched and keeps its previous rows; a
	 * non-null but empty list is still handed to the adapter.
	 */
	private void refreshView() {
		bookLogs = AppUtility.getBookLogs().getItem();
		if (bookLogs != null) {
			bookLogAdapter.setData(bookLogs);
			bookLogAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Orders package logs newest day first: each optime is cut to its yyyy-MM-dd part and the
	 * strings are compared in reverse, which matches date order because that format sorts the same
	 * way as text. Two entries on the same day compare as 0, so a stable sort keeps their existing
	 * order.
	 */
	public class YMDComparator implements Comparator<PackageLog> {
		@Override
		public int compare(PackageLog object1, PackageLog object2) {// 实现接口中的方法
			String date1 = DateUtils.changDateFormat(object1.getOptime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			String date2 = DateUtils.changDateFormat(object2.getOptime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			return date2.compareTo(date1);
		}
	}
	
	
	
}
