/*
 * Lets a user search a global book catalogue by title, author, ISBN, publisher and publication
 * date, either by typing criteria or by scanning an ISBN. Every search goes through requestSearch,
 * which rejects an all-empty query, stores the criteria in fields and hands them to ApiHelper;
 * onApiReturn handles the replies that carry handle 168. A typed search opens a separate result
 * screen with the criteria as extras, while a scan-started search shows its pages inline in the
 * pull-to-refresh list. isShowResult, pageIndex and the stored criteria are the shared state that
 * decides which path a reply takes and which page is fetched next.
 */
package com.renlavan.book.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.AdvancSearchGlobalResultActivity;
import com.renlavan.book.share.activity.SearchBookDetailActivity;
import com.renlavan.book.share.activity.SearchScanIsbnActivity;
import com.renlavan.book.share.adapter.SearchGlobalBookAdapter;
import com.renlavan.book.share.data.GlobalBook;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdvanceSearchGlobalFragment extends SuperFrament {
	private View rootView;

	private EditText editBookName;
	private EditText editBookAuther;
	private EditText editISBN;
	private EditText editBookPublisher;
	private EditText editBookPublishTime;

	private RadioGroup radioGroip;

	private Button btnSearch;
	private Button btnScan;
	private ListView bookList;
	/**
	 * Request code passed when the scanner is started; onActivityResult does not compare against
	 * it.
	 */
	private static final int requestSearchScanIsbn = 1;
	private ApiHelper apiHelper;
	private SearchGlobalBookAdapter adapter;
	private ProgressBar progress;
	private PullToRefreshListView pullListView;
	/**
	 * 1-based page number sent with each request; reset to 1 for every new query and advanced by
	 * pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * Page size; updateUI also uses it to tell a full page, after which more may follow, from a
	 * last page.
	 */
	private int pageCounts = 10;
	/**
	 * Rows shown in the inline list, accumulated across pages and indexed by item clicks.
	 */
	private List<GlobalBook> tempList = new ArrayList<GlobalBook>();

	/**
	 * These five fields hold the last criteria given to requestSearch; pull-to-refresh resends
	 * them and onApiReturn copies them into the result screen's intent.
	 */
	private String title = "";
	private String author = "";
	private String isbn = "";
	private String publisher = "";
	private String pubdate = "";
	private Boolean isShowResult = false; // 是否显示当前查询结果

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and then reused, but findView, initData and setListener
		// run on every call, so the views are looked up again and a new adapter and ApiHelper are
		// created each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_advance_search, container, false);
		}
		findView();
		initData();
		setListener();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan_isbn:
			Intent searchScanIsbnIntent = new Intent(getActivity(), SearchScanIsbnActivity.class);
			// Set before the scanner starts so that the search it triggers shows results inline
			// through updateUI instead of opening the result screen.
			isShowResult = true;
			getActivity().startActivityForResult(searchScanIsbnIntent, requestSearchScanIsbn);
			break;
		case R.id.btn_advance_search:
			String title = editBookName.getText().toString();
			String author = editBookAuther.getText().toString();
			String isbn = editISBN.getText().toString();
			String publisher = editBookPublisher.getText().toString();
			String pubdate = editBookPublishTime.getText().toString();
			// A typed search sends its results to the separate result screen; pageIndex restarts
			// at 1 because this is a new query.
			isShowResult = false;
			pageIndex = 1;
			requestSearch(title, author, isbn, publisher, pubdate, pageIndex, pageCounts);
			break;
		}
	}

	@Override
	public void findView() {
		editBookName = (EditText) rootView.findViewById(R.id.edit_search_name);
		editBookAuther = (EditText) rootView.findViewById(R.id.edit_search_auther);
		editBookPublisher = (EditText) rootView.findViewById(R.id.edit_search_publisher);
		editBookPublishTime = (EditText) rootView.findViewById(R.id.edit_search_publisher_time);
		editISBN = (EditText) rootView.findViewById(R.id.edit_search_isbn);
		radioGroip = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		btnSearch = (Button) rootView.findViewById(R.id.btn_advance_search);
		btnScan = (Button) rootView.findViewById(R.id.btn_scan_isbn);
		pullListView = (PullToRefreshListView) rootView.findViewById(R.id.list_search_book);
		// Hidden until updateUI has a page to show.
		pullListView.setVisibility(View.GONE);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		bookList = pullListView.getRefreshableView();
		adapter = new SearchGlobalBookAdapter(getActivity());
		bookList.setAdapter(adapter);
		// ApiHelper is given this fragment and the progress spinner; replies are handled in
		// onApiReturn.
		apiHelper = new ApiHelper(this, getActivity(), progress);
	}

	/**
	 * 查询条件输入验证
	 */
	private void requestSearch(String title, String author, String isbn, String publisher, String pubdate,
			int pageIndex, int pageCounts) {
		// A query is accepted when at least one of the five criteria is non-null and non-empty;
		// for example, only an author filled in passes, while all blank shows the prompt and sends
		// nothing.
		if ((title != null && !"".equals(title)) || (author != null && !"".equals(author))
				|| (isbn != null && !"".equals(isbn)) || (publisher != null && !"".equals(publisher))
				|| (pubdate != null && !"".equals(pubdate))) {
			try {
				// Stored before the call, so the fields hold these criteria even if the request
				// throws.
				this.title = title;
				this.author = author;
				this.isbn = isbn;
				this.publisher = publisher;
				this.pubdate = pubdate;
				apiHelper.requestAdvanceGlobalSearch(title, author, publisher, pubdate, isbn, pageIndex, pageCounts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			StringUtils.showMsg(getActivity(), "请至少输入一个类型的关键字");
		}
	}

	@Override
	public void setListener() {
		btnSearch.setOnClickListener(this);
		btnScan.setOnClickListener(this);

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1 with the stored criteria, so updateUI replaces
				// the list rather than appending to it.
				pageIndex = 1;
				requestSearch(title, author, isbn, publisher, pubdate, pageIndex, pageCounts);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; with 10-row pages, page 2 holds results 11 to 20
				// and is appended to tempList.
				pageIndex++;
				requestSearch(title, author, isbn, publisher, pubdate, pageIndex, pageCounts);
			}
		});

		// 设置搜索类型的单选项
		radioGroip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				default:
					break;
				}
			}
		});

		// 列表项的单击事件
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 maps the clicked row back to its tempList index, one lower than the
				// list position; the book is both stored in AppUtility and passed as the
				// "globalbook" extra.
				AppUtility.setCurrentGlobalBook(tempList.get(position - 1));
				Intent intent = new Intent(getActivity(), SearchBookDetailActivity.class);
				intent.putExtra("globalbook", tempList.get(position - 1));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// The fields hold the query that was sent, as stored by requestSearch.
		if (handle == 168) {
			// Ends the pull indicator on both success and failure.
			pullListView.onRefreshComplete();
			if (success == 1) {
				if (isShowResult) {
					updateUI();
				} else {
					// Only non-empty criteria become extras; for example, a query with just an
					// ISBN sends a single "isbn" extra.
					Intent intent = new Intent(getActivity(), AdvancSearchGlobalResultActivity.class);
					if (title != null && !"".equals(title))
						intent.putExtra("title", title);
					if (author != null && !"".equals(author))
						intent.putExtra("author", author);
					if (isbn != null && !"".equals(isbn))
						intent.putExtra("isbn", isbn);
					if (publisher != null && !"".equals(publisher))
						intent.putExtra("publisher", publisher);
					if (pubdate != null && !"".equals(pubdate))
						intent.putExtra("pubdate", pubdate);
					startActivity(intent);
				}
			} else {
				StringUtils.showMsg(getActivity(), "未查询到该类图书");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Hyphens are removed before the check, so "978-7-111-12345-6" becomes 13 characters
			// and is searched, while "7-111-1234" becomes 8 characters and shows the scan error.
			String isbn = data.getStringExtra("result");
			isbn = isbn.replace("-", "");
			boolean isNum = (isbn.matches("[a-zA-Z0-9]+"));
			// Only letters and digits of length 10 or 13 start a search; anything else shows the
			// scan error. requestCode is not checked, so any OK result is treated as a scan.
			if (!StringUtils.isEmpty(isbn) && isNum && (isbn.length() == 10 || isbn.length() == 13)) {
				String title = editBookName.getText().toString();
				String author = editBookAuther.getText().toString();
				String publisher = editBookPublisher.getText().toString();
				String pubdate = editBookPublishTime.getText().toString();
				// The scanned value is written into the ISBN field and combined with whatever
				// other criteria are typed, so a scan narrows an existing query.
				editISBN.setText(isbn);
				pageIndex = 1;
				requestSearch(title, author, isbn, publisher, pubdate, pageIndex, pageCounts);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.scan_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateUI() {
		pullListView.setVisibility(View.VISIBLE);
		// Results are read from the shared AppUtility query result, not from the reply string; a
		// null item list leaves the list unchanged.
		List<GlobalBook> temp = AppUtility.getQueryGlobalBook().getItems();
		if (temp != null) {
			// Exactly pageCounts rows means more may follow, so pull-up is enabled; for example,
			// 10 rows gives BOTH, while 7 rows gives PULL_FROM_START and stops paging.
			if (temp.size() == pageCounts) {
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// A first page replaces tempList; later pages are appended to it.
			if (pageIndex == 1) {
				tempList.clear();
			}
			tempList.addAll(temp);
			// The same tempList is passed each time, and notifyDataSetChanged redraws the rows.
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and is ended in onPause, keeping the pair balanced.
		MobclickAgent.onPageStart("AdvanceSearchGlobalFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AdvanceSearchGlobalFragment");
	}
}
