/*
 * Shows the user's borrow history for a start and end date in a grid grouped under per-day sticky
 * headers. After the activity is created it sets the end date to today and the start date from
 * DateUtils.getPre15Day, requests that range, and wires the date pickers and the search button. A
 * search is sent only if checkDate accepts the range. When onApiReturn gets handle 140 with
 * success, updateUI reads the items from AppUtility, gives each one a header id per calendar day,
 * sorts them newest day first and passes them to the adapter. Tapping a cell turns that record
 * into a Book and opens BookDetailActivity. Page views are reported to MobclickAgent from onResume
 * and onPause.
 */
package com.renlavan.book.share.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.adapter.HistoryBorrowAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BorrowHistory;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.DateUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;

/**借阅历史
 * 
 */
public class HistoryBorrowFragment extends SuperFrament {

	private TextView textStartTime, textEndTime;
	private Button btnSearch;
	private StickyGridHeadersGridView historyGrid;
	private ProgressBar progress;
	private HistoryBorrowAdapter adapter;
	private boolean isLoading = false;
	private View rootView;
	/**
	 * The sorted list the adapter shows. Item clicks index into it by grid position, so it must
	 * stay in the adapter's order.
	 */
	private List<BorrowHistory> recbooks;
	private ApiHelper apihelper = null;

	// 定义年月日用于时间选择
	private int startYear, startMonth, startDay, endYear, endMonth, endDay;
	/**
	 * A new dialog is built on each tap, opened at the year, month and day fields above; month is
	 * zero-based, as DatePicker uses.
	 */
	private DatePickerDialog startTimeDialog, endTimeDialog;
	private DatePicker startTimePicker, endTimePicker;
	/**
	 * yyyy-MM-dd strings that are shown in the two text views, checked by checkDate and sent with
	 * the request.
	 */
	private String startDate, endDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated tree is kept across view re-creation, so the same views are returned
		// instead of being inflated again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_history_borrow,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here, not in onCreateView, so findView, initData and setListener all
		// run only after rootView exists.
		findView();
		initData();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_start_time:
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

		textStartTime = (TextView) rootView.findViewById(R.id.text_start_time);
		textEndTime = (TextView) rootView.findViewById(R.id.text_end_time);
		btnSearch = (Button) rootView.findViewById(R.id.btn_search);
		historyGrid = (StickyGridHeadersGridView) rootView
				.findViewById(R.id.history_borrow_grid);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		apihelper = new ApiHelper(this, getActivity(), progress);
		adapter = new HistoryBorrowAdapter(getActivity());
		historyGrid.setAdapter(adapter);

		endDate = DateUtils.getCurrentDate("yyyy-MM-dd");
		startDate = DateUtils.getPre15Day(endDate, "yyyy-MM-dd");
		startYear = DateUtils.getYear(startDate, "yyyy-MM-dd");
		startMonth = DateUtils.getMonth(startDate, "yyyy-MM-dd");
		startDay = DateUtils.getDay(startDate, "yyyy-MM-dd");
		endYear = DateUtils.getYear(endDate, "yyyy-MM-dd");
		endMonth = DateUtils.getMonth(endDate, "yyyy-MM-dd");
		endDay = DateUtils.getDay(endDate, "yyyy-MM-dd");
		textStartTime.setText(startDate);
		textEndTime.setText(endDate);

		// The default range is requested at once, without going through checkDate.
		request(startDate, endDate);
	}

	private void request(String startDate, String endDate) {
		try {
			apihelper.obtainMyBorrowHistory(startDate, endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private DatePickerDialog.OnDateSetListener startDatelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only the fields are stored here; nothing is requested until the search button is
			// pressed.
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			// monthOfYear is zero-based, so 1 is added, and single digits get a leading zero:
			// month index 2 and day 7 give "-03-07". This keeps the text in the yyyy-MM-dd form
			// that checkDate parses.
			String month = startMonth + 1 + "";
			String day = startDay + "";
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
			// Same formatting as for the start date, applied to the end fields.
			String month = endMonth + 1 + "";
			String day = endDay + "";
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

	public class YMDComparator implements Comparator<BorrowHistory> {
		@Override
		public int compare(BorrowHistory o1, BorrowHistory o2) {
			// Whole-day yyyy-MM-dd strings sort like dates. Putting o2 first orders later days
			// first, and the time of day is dropped, so a stable sort keeps the server order
			// within a day.
			return DateUtils.changDateFormat(o2.getOptime(),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd").compareTo(
					DateUtils.changDateFormat(o1.getOptime(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}
	}

	@Override
	public void setListener() {
		textStartTime.setOnClickListener(this);
		textEndTime.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);
				// Both the current book in AppUtility and the "book" extra are built from the
				// record at the tapped position.
				AppUtility.setCurrentBook(new HistoryBorrowFragment()
						.convertToBook(recbooks.get(position)));
				intent.putExtra("book", new HistoryBorrowFragment()
						.convertToBook(recbooks.get(position)));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		// The superclass sees every reply before this class checks for handle 140.
		super.onApiReturn(handle, success, string);
		if (handle == 140) {
			if (success == 1) {
				updateUI();
			} else {
				// On failure the adapter gets null, which clears the grid.
				adapter.setData(null);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void updateUI() {
		isLoading = true;
		List<BorrowHistory> items = AppUtility.getMyBorrowHistory().getItems();
		// If there are no items, the grid keeps what it showed before.
		if (items != null) {
			// Header ids are assigned before sorting; each item keeps its id when the list is
			// reordered.
			recbooks = generateHeaderId(items);
			Collections.sort(recbooks, new YMDComparator());
			adapter.setData(recbooks);
			adapter.notifyDataSetChanged();
		}
	}

	private List<BorrowHistory> generateHeaderId(List<BorrowHistory> recbooks) {
		// Generate mHeaderId's for each GridItem in the list.
		Map<String, Integer> mHeaderIdMap = new HashMap<String, Integer>();
		// Ids start at 1 and grow by one for each new day, in first-seen order. Example: items on
		// days A, B, A get ids 1, 2, 1, so items from the same day share one header.
		int mHeaderId = 1;
		ListIterator<BorrowHistory> it = recbooks.listIterator();
		while (it.hasNext()) {
			BorrowHistory mGridItem = it.next();
			String ymd = DateUtils.changDateFormat(mGridItem.getOptime(),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			if (!mHeaderIdMap.containsKey(ymd)) {
				mGridItem.setHeaderId(mHeaderId);
				mHeaderIdMap.put(ymd, mHeaderId);
				mHeaderId++;
			} else {
				mGridItem.setHeaderId(mHeaderIdMap.get(ymd));
			}
		}
		// The same list is returned, changed in place.
		return recbooks;
	}

	private Book convertToBook(BorrowHistory bh) {
		Book book = new Book();
		book.setBookRecNo(bh.getBookrecno());
		book.setTitle(bh.getTitle());
		book.setSubject(bh.getSubject());
		book.setSummary(bh.getSummary());
		book.setLibcode(bh.getLibcode());
		book.setAuthor(bh.getAuthor());
		book.setBookjpgb(bh.getBookjpgb());
		book.setBookjpgs(bh.getBookjpgs());
		book.setPublisher(bh.getPublisher());
		book.setPubdate(bh.getPubdate());
		book.setIsbn(bh.getIsbn());
		book.setIssn(bh.getIssn());
		return book;
	}

	private void checkDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Only startDate is checked for null before parsing.
		if (startDate != null) {
			try {
				Date start = formatter.parse(startDate);
				Date end = formatter.parse(endDate);
				// The checks run in order; the first one that fails shows its message, and no
				// request is sent.
				if (start.getTime() > end.getTime()) {
					Toast.makeText(getActivity(), "起始时间必须小于截止时间",
							Toast.LENGTH_SHORT).show();
				} else if (((new Date()).getTime() - start.getTime())
						/ (1000 * 60 * 60 * 24) > 365) {
					Toast.makeText(getActivity(), "只能查询1年内的记录",
							Toast.LENGTH_SHORT).show();
				} else if ((end.getTime() - start.getTime())
						/ (1000 * 60 * 60 * 24) > 30) {
					Toast.makeText(getActivity(), "起止时间间隔必须小于30天",
							Toast.LENGTH_SHORT).show();
				} else {
					request(startDate, endDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period is
		// counted once.
		MobclickAgent.onPageStart("HistoryBorrowFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HistoryBorrowFragment");
	}
}
