/*
 * Shows a paged list of Book results for an advanced search built from title, author, ISBN,
 * publisher and publication date, all passed as intent extras. The screen first shows whatever
 * result AppUtility's query-book store holds. Pull-down then reloads from page 1 through
 * ApiHelper.requestAdvanceSearch, and pull-up fetches the following page. Each reply reaches
 * onApiReturn, which appends the stored page via updateUI on success or undoes the page increment
 * on failure. Tapping a row opens BookDetailActivity with that book.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SearchBookAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class AdvancSearchResultActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;
	private PullToRefreshListView pullListView;
	private ProgressBar progress;
	private ListView bookList;

	private SearchBookAdapter adapter;
	private ApiHelper apiHelper;
	private String title;
	private String author;
	private String publisher;
	private String pubdate;
	private String isbn;

	/**
	 * Holds every loaded page in display order. The adapter shows this list and row clicks read
	 * from it.
	 */
	private List<Book> tempList = new ArrayList<Book>();

	/**
	 * The page to request next, counted from 1. Pull-down resets it to 1, pull-up raises it, and a
	 * failed reply lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * The number of books requested per page, and the size a reply must reach for pull-up to stay
	 * enabled.
	 */
	private int pageCounts = 10;

	/**
	 * initData reads views that findView assigns, and setListener uses bookList, which initData
	 * sets, so this order must be kept.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();

	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_search_result;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		pullListView = (PullToRefreshListView) findViewById(R.id.list_search_book);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		// A missing extra leaves its field null; requestSearch counts null and "" the same way.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("title")) {
				title = intent.getStringExtra("title");
			}
			if (intent.hasExtra("author")) {
				author = intent.getStringExtra("author");
			}
			if (intent.hasExtra("isbn")) {
				isbn = intent.getStringExtra("isbn");
			}
			if (intent.hasExtra("publisher")) {
				publisher = intent.getStringExtra("publisher");
			}
			if (intent.hasExtra("pubdate")) {
				pubdate = intent.getStringExtra("pubdate");
			}

		}
		getActionBar().hide();
		textTitle.setText("搜索结果");
		bookList = pullListView.getRefreshableView();
		adapter = new SearchBookAdapter(this);
		bookList.setAdapter(adapter);
		// Passing this activity as the callback routes ApiHelper's replies to onApiReturn; the
		// progress bar is handed over for the request to show.
		apiHelper = new ApiHelper(this, this, progress);
		// The first rows come from the result AppUtility already holds, without a new request from
		// this screen.
		updateUI();
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one more than the tempList index, for example position 1
				// maps to index 0. The book goes both into AppUtility and into the "book" extra.
				AppUtility.setCurrentBook(tempList.get(position - 1));
				Intent intent = new Intent(AdvancSearchResultActivity.this,
						BookDetailActivity.class);
				intent.putExtra("book", tempList.get(position - 1));
				startActivity(intent);
			}
		});

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The old rows are dropped before asking for page 1 again; otherwise updateUI
				// would add page 1 behind them.
				tempList.clear();
				adapter.setData(tempList);
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				requestSearch(title, author, isbn, publisher, pubdate,
						pageIndex, pageCounts);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Raised first; if the reply fails, onApiReturn lowers it so the same page is
				// requested on the next pull-up.
				pageIndex += 1;
				requestSearch(title, author, isbn, publisher, pubdate,
						pageIndex, pageCounts);
			}
		});
	}

	private void requestSearch(String title, String author, String isbn,
			String publisher, String pubdate, int pageIndex, int pageCounts) {
		// At least one criterion must be non-null and non-empty; with all five blank, no request
		// is made and a prompt is shown.
		if ((!(title == null || "".equals(title)))
				|| (!(author == null || "".equals(author)))
				|| (!(isbn == null || "".equals(isbn)))
				|| (!(publisher == null || "".equals(publisher)))
				|| (!(pubdate == null || "".equals(pubdate)))) {
			try {
				// requestAdvanceSearch expects isbn last, after publisher and pubdate, which
				// differs from this method's own order. Any exception is only printed.
				apiHelper.requestAdvanceSearch(title, author, publisher,
						pubdate, isbn, pageIndex, pageCounts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			StringUtils.showMsg(this, "请至少输入一个类型的关键字");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// Replies under any handle other than 168 get only the superclass handling.
		if (handle == 168) {
			// 异步结束返回信息，需要恢复刷新组件恢复到原来的状态
			pullListView.onRefreshComplete();
			if (success == 1) {
				updateUI();
			} else {
				// pageIndex never drops below 1: a failed page 2 request sets it back to 1.
				if (pageIndex > 1) {
					pageIndex -= 1;
				}
				StringUtils.showMsg(this, "未查询到该类图书");
			}
		}
	}

	private void updateUI() {
		// Takes the items the latest reply put into AppUtility's query-book store; when that list
		// is null nothing changes.
		List<Book> temp = (AppUtility.getQueryBook()).getItems();
		if (temp != null) {
			// A full page leaves pull-up on for another page. Fewer means the last page, so only
			// pull-down stays.
			if (temp.size() == pageCounts) {
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// Each reply's items are added after those already shown.
			tempList.addAll(temp);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}
}
