/*
 * Lists one category's books in a pull-to-refresh list; the category comes as a Preferences object
 * in the "type" extra. requestCategory posts the category key, page index and page size as JSON to
 * the site's GlobalCategory endpoint. AQuery delivers the reply to jsonCallback, which passes it
 * to parseData. parseData either replaces or extends bestbooks, depending on isReferesh, and
 * records totalCount and count. The pull-up handler compares those two values to decide whether to
 * ask for another page. Pull-down resets this state and reloads page 0, and tapping a row opens
 * BookDetailActivity for that book.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.BookRecommendationAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.Preferences;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTypeListActivity extends MyActivity implements
		View.OnClickListener {
	/**
	 * The category picked by the caller. Its key value becomes the title and its key name is sent
	 * as classNum, so it must be set before initData runs.
	 */
	private Preferences preferences;

	// 构建UI
	private ImageView btnBack;
	private TextView textTitle;
	private ProgressBar progress;
	private PullToRefreshListView pullListView;
	private ListView recommentList;

	// 构建控制器以及数据
	private BookRecommendationAdapter adapter;
	private String type = "newBook";
	private String url;
	/**
	 * The books currently shown. The adapter and row clicks read this list, and parseData either
	 * clears it on a refresh or appends to it when paging.
	 */
	private List<Book> bestbooks = new ArrayList<Book>();
	/**
	 * The page number starts at 0 here, unlike the advanced search screens; reset puts it back to
	 * 0.
	 */
	private int pageIndex = 0;
	private final int itemnumbers = 10;
	/**
	 * totalCount is the reply's "count" value, count is the size of the shared query store's
	 * items, and currentCount is the reply's "currentCount".
	 */
	public int totalCount = 0;
	public int count = 0;
	public int currentCount = 0;
	/**
	 * While true, the next parsed reply replaces the list. Pull-up sets it false so replies
	 * append, and reset sets it true again.
	 */
	private boolean isReferesh = true;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("type")) {
			// Read before initData, which uses it for the title and the first request.
			preferences = (Preferences) (intent.getSerializableExtra("type"));
		}
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_recommend;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		pullListView = (PullToRefreshListView) findViewById(R.id.list_recommed);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		recommentList = pullListView.getRefreshableView();
		adapter = new BookRecommendationAdapter(this);
		recommentList.setAdapter(adapter);
		textTitle.setText(preferences.getKeyValue());
		// 设置刷新模式
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		requestCategory();
	}

	/**
	 * Stops the refresh, hides the progress bar and points bestbooks at AppUtility's best-books
	 * items; the adapter is updated only when that list has entries.
	 */
	public void refreshRecommendView() {
		progress.setVisibility(View.GONE);
		pullListView.onRefreshComplete();
		this.bestbooks = AppUtility.getBestBooks().getItems();
		if (bestbooks != null && !bestbooks.isEmpty()) {
			adapter.setData(bestbooks);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Works like refreshRecommendView but takes its list from AppUtility's recommend store.
	 */
	public void refreshNewBookView() {
		progress.setVisibility(View.GONE);
		pullListView.onRefreshComplete();
		this.bestbooks = AppUtility.getRecommend().getItems();
		if (bestbooks != null && !bestbooks.isEmpty()) {
			adapter.setData(bestbooks);
			adapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		recommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BookTypeListActivity.this,
						BookDetailActivity.class);
				// Positions are one above bestbooks indexes, so position 1 opens bestbooks.get(0).
				AppUtility.setCurrentBook(bestbooks.get(position - 1));
				intent.putExtra("book", bestbooks.get(position - 1));
				startActivity(intent);
			}
		});

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				reset();
				requestCategory();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When no reply has given a non-zero count, no page is requested and pull-up is
				// turned off.
				if (totalCount == 0) {
					pullListView.onRefreshComplete();
					pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					// Example: with totalCount 25 and pages of 10, count reaches 25 after pages 0
					// to 2, so the next pull-up shows the no-more-data toast instead of sending a
					// request.
					if (totalCount == count) {
						pullListView.onRefreshComplete();
						pullListView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						Toast.makeText(BookTypeListActivity.this, "没有更多的数据",
								Toast.LENGTH_LONG).show();
					} else {
						// Set false so that parseData appends this page instead of replacing the
						// list.
						isReferesh = false;
						pageIndex += 1;
						requestCategory();
					}
				}
			}
		});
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

	/**
	 * Puts every paging value back to its start and re-enables pull-up, so the following
	 * requestCategory reloads page 0 and parseData replaces the list.
	 */
	private void reset() {
		isReferesh = true;
		pageIndex = 0;
		totalCount = 0;
		count = 0;
		currentCount = 0;
		url = "";
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void requestCategory() {
		// The base address comes from the "pref.siteurl" preference, falling back to the built-in
		// default.
		String siteurl = PrefUtility.get("pref.siteurl",
				"https://library.example");
		url = String.format("%s/cloudils/api/search/GlobalCategory", siteurl);
		JSONObject jo = new JSONObject();
		String classNumParam = preferences.getKeyName();
		StringEntity se = null;
		try {
			// putOpt skips null values, so a null key name sends no classNum field.
			jo.putOpt("classNum", classNumParam);
			jo.putOpt("pageIndex", pageIndex);
			jo.putOpt("pageCounts", itemnumbers);
			
		} catch (JSONException e) {
			Log.w("Launch Query", "JSONException");
			e.printStackTrace();
		}
		try {
			se = new StringEntity(jo.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.w("Launch Query", "JSONException");
			e1.printStackTrace();
		}
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler names the callback as a string, so renaming jsonCallback stops replies from
		// being delivered.
		cb.url(url).type(JSONObject.class)
				.weakHandler(this, "jsonCallback");

		cb.method(AQuery.METHOD_POST)
				.header("Content-Type", "application/json")
				.header("jwt", AppUtility.getJwt()).param("%entity", se);		
		aq.ajax(cb);
	}

	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		// Runs for every reply and ends the refresh animation and progress bar before any branch,
		// so the list is released on errors too.
		pullListView.onRefreshComplete();
		progress.setVisibility(View.GONE);
		if (json != null) {
			try {
				int success = json.getInt("success"); 
				// Both 1 and 1002 count as success. Any other code goes to onApiReturn with handle
				// 1 and an error message.
				if (success == 1 || success == 1002) {
					if (parseData(json)) {
						onApiReturn(1, success, "获取数据成功");
					} else {
						postRefreshCallback("不正确的返回");
					}
				} else {
					onApiReturn(1, success, "不正确的返回");
				}
			} catch (JSONException e) {
				postRefreshCallback("不正确的返回");
				e.printStackTrace();
			}

		} else {
			// A null body means no JSON was returned; the toast shows AjaxStatus's code and
			// message.
			postRefreshCallback("错误:" + status.getCode() + ", "
					+ status.getMessage());
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// After the superclass handling, the message is shown as a toast whatever the success
		// code.
		postRefreshCallback(message);
	}

	private boolean parseData(JSONObject json) {
		boolean parsed = false;
		try {

			// On a refresh, both bestbooks and the shared query store are emptied first, so page 0
			// replaces old results. When paging, both keep their items.
			if (isReferesh) {
				bestbooks.removeAll(bestbooks);
				bestbooks.clear();
				AppUtility.getQueryBook().clear();
			}
			List<Book> newBooks = AppUtility.getQueryBook().parse("books", json);
			if (newBooks != null) {
				bestbooks.addAll(newBooks);
				adapter.setData(bestbooks);
				adapter.notifyDataSetChanged();
			}
			totalCount = json.optInt("count", 0);
			// count is read from the shared store, which is only cleared on a refresh, and pull-up
			// compares it with totalCount.
			count = AppUtility.getQueryBook().getItems().size();
			currentCount = json.optInt("currentCount", 0);
			parsed = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result is true only when parsing finished without a JSONException; false makes
		// jsonCallback show an error toast.
		return parsed;
	}

	/**
	 * Shows msg as a long toast; both success and error messages pass through here.
	 */
	void postRefreshCallback(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
