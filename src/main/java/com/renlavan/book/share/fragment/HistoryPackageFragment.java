/*
 * Shows the user's past package orders for a chosen date range and opens book or package detail
 * screens from the list. After the view is inflated, onActivityCreated wires the views, sets a
 * default range ending today and starting 30 days earlier, and sends the first request through
 * ApiHelper. The answer comes back through onApiReturn, which reads the shared AppUtility package
 * list, sorts it by package id and hands it to the adapter. Two date pickers and a search button
 * change the range, and checkDate must pass before another request is sent.
 */
package com.renlavan.book.share.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.PackageStatusDetailActivity;
import com.renlavan.book.share.adapter.PackageAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookOrder;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class HistoryPackageFragment extends SuperFrament implements PackageAdapter.PackageListener {

	/**
	 * Created in initData with this fragment as the callback target, so results arrive in
	 * onApiReturn while the progress bar is handed over for the request.
	 */
	private ApiHelper apihelper = null;
	private View rootView;

	private ListView listPacakge;
	private PackageAdapter adapter;
	private List<BookOrder> orderList = null;

	private LinearLayout layoutSelectDate;
	private TextView textStartTime;
	private TextView textEndTime;
	private Button btnSearch;
	private DatePickerDialog startTimeDialog;
	private DatePickerDialog endTimeDialog;
	private String startDate;
	private String endDate;
	/**
	 * Calendar parts that seed the date pickers; the listeners overwrite them with whatever the
	 * user picks.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	private ProgressBar progress;

	private DatePickerDialog.OnDateSetListener startDatelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			updateDate();
		}

		// DatePicker months are zero-based, so the month is shifted by one, and both parts are
		// zero-padded to match the yyyy-MM-dd format used by checkDate: month index 2 and day 7
		// become "03" and "07".
		private void updateDate() {
			String month = "" + (startMonth + 1);
			String day = "" + startDay;
			if (startMonth + 1 < 10) {
				month = "0" + (startMonth + 1);
			}
			if (startDay < 10) {
				day = "0" + startDay;
			}
			startDate = startYear + "-" + month + "-" + day;
			textStartTime.setText(startDate);
		}
	};

	private DatePickerDialog.OnDateSetListener endDatelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			String month = "" + (endMonth + 1);
			String day = "" + endDay;
			if (endMonth + 1 < 10) {
				month = "0" + (endMonth + 1);
			}
			if (endDay < 10) {
				day = "0" + endDay;
			}
			endDate = endYear + "-" + month + "-" + day;
			textEndTime.setText(endDate);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only once and returns the same view on later calls, so the fields bound in
		// findView stay tied to it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_package,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initData uses the views found here, and setListener needs them too.
		findView();
		initData();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_start_time:
			// Each click builds a new dialog seeded with the last chosen start parts.
			startTimeDialog = new DatePickerDialog(getActivity(),
					startDatelistener, startYear, startMonth, startDay);
			startTimeDialog.show();
			break;
		case R.id.text_end_time:
			endTimeDialog = new DatePickerDialog(getActivity(),
					endDatelistener, endYear, endMonth, endDay);
			endTimeDialog.show();
			break;
		case R.id.btn_search:
			checkDate();
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		layoutSelectDate = (LinearLayout) rootView
				.findViewById(R.id.layout_search_date);
		textStartTime = (TextView) rootView.findViewById(R.id.text_start_time);
		textEndTime = (TextView) rootView.findViewById(R.id.text_end_time);
		btnSearch = (Button) rootView.findViewById(R.id.btn_search);
		listPacakge = (ListView) rootView.findViewById(R.id.list_package);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		apihelper = new ApiHelper(this, getActivity(), progress);
		layoutSelectDate.setVisibility(View.VISIBLE);
		adapter = new PackageAdapter(getActivity(),this);
		listPacakge.setAdapter(adapter);
		// Default range: end is today and start is 30 days before it, which is within the 30-day
		// limit that checkDate enforces.
		endDate = DateUtils.getCurrentDate("yyyy-MM-dd");
		startDate = DateUtils.getPre30Day(endDate, "yyyy-MM-dd");
		startYear = DateUtils.getYear(startDate, "yyyy-MM-dd");
		startMonth = DateUtils.getMonth(startDate, "yyyy-MM-dd");
		startDay = DateUtils.getDay(startDate, "yyyy-MM-dd");
		endYear = DateUtils.getYear(endDate, "yyyy-MM-dd");
		endMonth = DateUtils.getMonth(endDate, "yyyy-MM-dd");
		endDay = DateUtils.getDay(endDate, "yyyy-MM-dd");
		textStartTime.setText(startDate);
		textEndTime.setText(endDate);
		refreshApi();
	}

	@Override
	public void setListener() {
		textStartTime.setOnClickListener(this);
		textEndTime.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}

	public void refreshApi() {
		// With no logged-in user nothing is requested and the list keeps its current contents.
		if (AppUtility.user != null) {
			try {
				apihelper.startObtainHistoryOrder(startDate, endDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		switch (handle) {
		// history order request
		case 132:
			// Only a success flag of 1 refreshes the list; failures leave it as it was.
			if (success == 1) {
				refreshView();
			}
			break;
		default:
			break;
		}
	}

	private void refreshView() {
		// Uses the package list held in AppUtility, not the response string; the list is sorted in
		// place and a null list leaves the adapter unchanged.
		orderList = AppUtility.getMyPackages().getItems();
		if (orderList != null) {
			Collections.sort(orderList, new PackageIdComparator());
			adapter.setData(orderList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBookDetail(Book book) {
		Intent intent = new Intent(getActivity(), BookDetailActivity.class);
		// The book is both stored in AppUtility and passed as an extra.
		AppUtility.setCurrentBook(book);
		intent.putExtra("book", book);
		startActivity(intent);
	}

	@Override
	public void onPackageDetail(BookOrder order) {
		Intent intent = new Intent(getActivity(),
				PackageStatusDetailActivity.class);
		// The package id travels through AppUtility while the order id goes in the intent.
		AppUtility.setPackageid(order.getPackageid());
		intent.putExtra("orderid", order.getOrderid());
		startActivity(intent);
	}

	@Override
	public void getBoxPwd(BookOrder order) {
	}

	// Validates the selected range (start before end, within one year, at most 30 days) before querying
	private void checkDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		if (startDate != null) {
			try {
				Date start = formatter.parse(startDate);
				Date end = formatter.parse(endDate);
				// Day counts use integer division of milliseconds, so partial days are dropped: a
				// gap of 30 days and 20 hours counts as 30 and passes, while 31 full days fails.
				// The one-year check measures from the current time, not from the chosen end date.
				if (start.getTime() > end.getTime()) {
					Toast.makeText(getActivity(), "起始时间必须小于截止时间", Toast.LENGTH_SHORT)
							.show();
				} else if ((new Date().getTime() - start.getTime())
						/ (24 * 3600 * 1000) > 365) {
					Toast.makeText(getActivity(), "只能查询1年内的记录",
							Toast.LENGTH_SHORT).show();
				} else if ((end.getTime() - start.getTime())
						/ (24 * 3600 * 1000) > 30) {
					Toast.makeText(getActivity(), "起止时间间隔必须小于30天",
							Toast.LENGTH_SHORT).show();
				} else {
					refreshApi();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics records the time the page was visible.
		MobclickAgent.onPageStart("HistoryPackageFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HistoryPackageFragment");
	}

	public class PackageIdComparator implements Comparator<BookOrder> {
		public int compare(BookOrder o1, BookOrder o2) {
			// Orders ascending by the natural order of the package id values.
			return o1.getPackageid().compareTo(o2.getPackageid());
		}
	}

}
