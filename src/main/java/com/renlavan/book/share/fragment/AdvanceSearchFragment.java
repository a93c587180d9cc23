/*
 * Lets the user search books by title, author, publisher, publication date or ISBN, typed or
 * scanned. A search click, a scanned ISBN or a pull on the list goes through requestSearch, which
 * needs at least one non-empty criterion, stores the criteria in fields and asks ApiHelper for one
 * page. The reply arrives in onApiReturn with handle 168. A typed search then opens
 * AdvancSearchResultActivity, while after a scan the page is shown in this fragment's own list by
 * updateUI.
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
import com.renlavan.book.share.activity.AdvancSearchResultActivity;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.SearchScanIsbnActivity;
import com.renlavan.book.share.adapter.SearchBookAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdvanceSearchFragment extends SuperFrament {
	private static final int requestSearchScanIsbn = 0x01;

	private PullToRefreshListView pullListView;
	private ProgressBar progress;
	private View rootView;
	private EditText editBookName;
	private EditText editBookAuther;
	private EditText editBookPublishTime;
	private EditText editBookPublisher;
	private EditText editISBN;
	private RadioGroup radioGroip;
	private Button btnSearch;
	private Button btnScan;
	private ListView bookList;
	private SearchBookAdapter adapter;
	private ApiHelper apiHelper;
	/**
	 * Page numbers start at 1; each search button press, scan result and pull-down resets it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Page size; updateUI compares a returned page's size with it to decide whether more pages can
	 * be pulled.
	 */
	private int pageCounts = 10;
	/**
	 * Books of all loaded pages for the inline list; item clicks read from it.
	 */
	private List<Book> tempList = new ArrayList<Book>();
	/**
	 * Criteria of the last query that requestSearch accepted, reused by the pull handlers and by
	 * onApiReturn.
	 */
	private String title = "";
	private String author = "";
	private String isbn = "";
	private String publisher = "";
	private String pubdate = "";
	/**
	 * True after the scan button is pressed, so results appear in this fragment; the search button
	 * sets it back to false so the result activity opens instead.
	 */
	private Boolean isShowResult = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflation is skipped when rootView is cached; the three setup calls run every time,
		// making a new adapter and ApiHelper. initData needs pullListView and progress from
		// findView, and setListener needs bookList from initData.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_advance_search,
					container, false);
		}
		findView();
		initData();
		setListener();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// isShowResult is set before the scanner starts, so the search sent from onActivityResult
		// shows its results inline.
		case R.id.btn_scan_isbn:
			Intent searchScanIsbnIntent = new Intent(getActivity(),
					SearchScanIsbnActivity.class);
			isShowResult = true;
			getActivity().startActivityForResult(searchScanIsbnIntent,
					requestSearchScanIsbn);
			break;
		case R.id.btn_advance_search:
			// These locals shadow the fields of the same names. The fields are filled in
			// requestSearch when the query is sent.
			String title = editBookName.getText().toString();
			String author = editBookAuther.getText().toString();
			String isbn = editISBN.getText().toString();
			String publisher = editBookPublisher.getText().toString();
			String pubdate = editBookPublishTime.getText().toString();
			isShowResult = false;
			pageIndex = 1;
			requestSearch(title, author, isbn, publisher, pubdate, pageIndex,
					pageCounts);
			break;
		}
	}

	@Override
	public void findView() {
		editBookName = (EditText) rootView.findViewById(R.id.edit_search_name);
		editBookAuther = (EditText) rootView
				.findViewById(R.id.edit_search_auther);
		editBookPublisher = (EditText) rootView
				.findViewById(R.id.edit_search_publisher);
		editBookPublishTime = (EditText) rootView
				.findViewById(R.id.edit_search_publisher_time);
		editISBN = (EditText) rootView.findViewById(R.id.edit_search_isbn);
		radioGroip = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		btnSearch = (Button) rootView.findViewById(R.id.btn_advance_search);
		btnScan = (Button) rootView.findViewById(R.id.btn_scan_isbn);
		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_search_book);
		pullListView.setVisibility(View.GONE);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		bookList = pullListView.getRefreshableView();
		adapter = new SearchBookAdapter(getActivity());
		bookList.setAdapter(adapter);
		apiHelper = new ApiHelper(this, getActivity(), progress);
	}

	private void requestSearch(String title, String author, String isbn,
			String publisher, String pubdate, int pageIndex, int pageCounts) {
		// The request goes out when any criterion is non-null and non-empty, e.g. only an author;
		// with all five empty a message is shown and the fields keep the previous query.
		if ((title != null && !"".equals(title))
				|| (author != null && !"".equals(author))
				|| (isbn != null && !"".equals(isbn))
				|| (publisher != null && !"".equals(publisher))
				|| (pubdate != null && !"".equals(pubdate))) {
			try {
				this.title = title;
				this.author = author;
				this.isbn = isbn;
				this.publisher = publisher;
				this.pubdate = pubdate;
				// ApiHelper takes publisher and pubdate before isbn, an order different from this
				// method's parameters.
				apiHelper.requestAdvanceSearch(title, author, publisher,
						pubdate, isbn, pageIndex, pageCounts);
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
				// Pull-down reloads page 1, which updateUI uses to replace tempList.
				pageIndex = 1;
				requestSearch(title, author, isbn, publisher, pubdate,
						pageIndex, pageCounts);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page, e.g. 1 becomes 2, and updateUI appends it to
				// tempList.
				pageIndex++;
				requestSearch(title, author, isbn, publisher, pubdate,
						pageIndex, pageCounts);
			}
		});
		radioGroip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				}
			}
		});

		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of tempList indexes: position 1 opens
				// tempList.get(0). The book is both stored in AppUtility and passed as the "book"
				// extra.
				AppUtility.setCurrentBook(tempList.get(position - 1));
				Intent intent = new Intent(getActivity(),
						BookDetailActivity.class);
				intent.putExtra("book", tempList.get(position - 1));
				startActivity(intent);
			}

		});

	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// Handle 168 is the advance-search reply; onRefreshComplete ends any running pull
		// animation whether or not books were found.
		if (handle == 168) {
			pullListView.onRefreshComplete();
			if (success == 1) {
				// The criteria are those of the query that was sent, as stored by requestSearch.
				Intent intent = new Intent(getActivity(),
						AdvancSearchResultActivity.class);
				// Only non-empty criteria become extras, so the result activity gets just the keys
				// the user filled.
				if (!(title == null || "".equals(title))) {
					intent.putExtra("title", title);
				}
				if (!(author == null || "".equals(author))) {
					intent.putExtra("author", author);
				}
				if (!(isbn == null || "".equals(isbn))) {
					intent.putExtra("isbn", isbn);
				}
				if (!(publisher == null || "".equals(publisher))) {
					intent.putExtra("publisher", publisher);
				}
				if (!(pubdate == null || "".equals(pubdate))) {
					intent.putExtra("pubdate", pubdate);
				}
				// The intent is built in both cases but started only for a typed search.
				if (isShowResult) {
					updateUI();
				} else {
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
		// Only an OK result is handled; the scanned text arrives in the "result" extra.
		if (resultCode == Activity.RESULT_OK) {
			String isbn = data.getStringExtra("result");
			// Hyphens are stripped before checking. For example, "978-7-111-12345-6" becomes 13
			// characters and passes. Letters are allowed, and only lengths 10 and 13 are accepted.
			isbn = isbn.replace("-", "");
			// The pattern needs at least one character, so an empty string also fails here.
			boolean isNum = isbn.matches("[a-zA-Z0-9]+");
			if (StringUtils.isEmpty(isbn) || !isNum
					|| (isbn.length() != 10 && isbn.length() != 13)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.scan_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// The other criteria are read from their edit boxes, and the scanned ISBN is
				// written into its box so the form matches the query.
				String title = editBookName.getText().toString();
				String author = editBookAuther.getText().toString();
				String publisher = editBookPublisher.getText().toString();
				String pubdate = editBookPublishTime.getText().toString();
				editISBN.setText(isbn);
				pageIndex = 1;
				requestSearch(title, author, isbn, publisher, pubdate,
						pageIndex, pageCounts);
			}
		}
	}

	/**
	 * Replaces tempList with the current query results for page 1 and appends them for later
	 * pages.
	 */
	private void updateUI() {
		pullListView.setVisibility(View.VISIBLE);
		List<Book> temp = AppUtility.getQueryBook().getItems();
		if (temp != null) {
			// A full page of 10 books enables both pull directions; a shorter page, e.g. 7, allows
			// only pull-down, so pull-up requests no further page.
			if (temp.size() == pageCounts) {
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			if (pageIndex == 1) {
				tempList.clear();
			}
			tempList.addAll(temp);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AdvanceSearchFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AdvanceSearchFragment");
	}

}
