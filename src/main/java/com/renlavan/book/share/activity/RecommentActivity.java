/*
 * Lists books of one kind, chosen by the "type" extra: "recommend" loads the best-book list, and
 * any other value or a missing extra loads the new-book list. init reads type before findView and
 * initData, because initData picks both the title and the first request from it. Requests go
 * through ApiHelper, and onApiReturn routes every successful reply to the refresh method for the
 * current type, which copies the result held by AppUtility into bestbooks and the adapter. Pulling
 * down repeats the same request, while pulling up does nothing.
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
import com.renlavan.book.share.adapter.BookRecommendationAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

// 推荐列表
public class RecommentActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack;// 返回按钮

	private TextView textTitle;// 标题内容

	private ListView recommentList;// 推荐内容list

	private ProgressBar progress;
	
	private PullToRefreshListView pullListView;

	private BookRecommendationAdapter adapter;

	private ApiHelper apihelper = null;
	
	/**
	 * Holds the rows last given to the adapter for either type; the item click handler indexes
	 * into it, so it must stay in step with what the adapter shows.
	 */
	private List<Book> bestbooks;

	/**
	 * Default when the intent carries no "type" extra; a null extra also ends in the new-book
	 * branch, since every check tests type != null first.
	 */
	private String type = "newBook";

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());		
		Intent intent = getIntent();
		if(intent!=null){
			if(intent.hasExtra("type")){
				type = intent.getStringExtra("type");
			}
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
		pullListView = (PullToRefreshListView)findViewById(R.id.list_recommed);
		progress = (ProgressBar)findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		apihelper = new ApiHelper(this, this, progress);
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper itself.
		recommentList = pullListView.getRefreshableView();
		adapter = new BookRecommendationAdapter(this);
		recommentList.setAdapter(adapter);
		if (type != null && "recommend".equals(type)) {
			textTitle.setText("\u63a8\u8350");
			requestRecommend();
		} else {// 新书
			textTitle.setText("\u65b0\u4e66");
			requestNewBook();
		}
	}

	private void requestRecommend() {
		try {
			apihelper.startObtainBestbook();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void requestNewBook() {
		try {
			apihelper.startObtainNewbook();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spinner and the pull animation are stopped before the data is read, so both end even
	 * when the list is null or empty; in that case the adapter keeps its previous rows.
	 */
	public void refreshRecommendView() {
		progress.setVisibility(View.GONE);
		pullListView.onRefreshComplete();
		bestbooks = AppUtility.getBestBooks().getItems();
		if (bestbooks != null &&!bestbooks.isEmpty()) {
			adapter.setData(bestbooks);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void refreshNewBookView() {
		progress.setVisibility(View.GONE);
		pullListView.onRefreshComplete();
		// This new-book view reads AppUtility.getRecommend, while the recommend view reads
		// getBestBooks.
		bestbooks = AppUtility.getRecommend().getItems();
		if (bestbooks != null&& !bestbooks.isEmpty()) {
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
				Intent intent = new Intent(RecommentActivity.this,
						BookDetailActivity.class);
				// position - 1 turns the clicked row into an index in bestbooks, which assumes
				// exactly one row comes before the data rows in the refreshable ListView.
				AppUtility.setCurrentBook(bestbooks.get(position - 1));
				intent.putExtra("book", bestbooks.get(position - 1));
				startActivity(intent);
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (type != null && "recommend".equals(type)) {
					requestRecommend();
				} else {// 新书
					requestNewBook();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// handle is not checked, so any API reply reaching this activity counts as the reply to
		// the current type's request; on failure only the loading indicators are cleared and the
		// shown rows stay.
		if (success == 1) {
			if (type != null && "recommend".equals(type)) {
				refreshRecommendView();
			} else {
				refreshNewBookView();
			}
		} else {
			progress.setVisibility(View.GONE);
			pullListView.onRefreshComplete();
		}
	}
	
}
