/*
 * Shows a paged, pull-to-refresh list of study posts fetched by requestStudyCollect with type "2"
 * and a page size of 10. Every page received is appended to tempList, which the adapter always
 * displays. onResume, and pulling down, both reset to page 1 and clear the list. Pulling up
 * advances pageNo, and a failed reply rolls it back. A handle 188 reply with success 1 appends the
 * page and turns pull-up on only when the page came back full. deleteFav sends a request through
 * requestFavPraise, but onApiReturn acts only on handle 188.
 */
package com.renlavan.book.share.activity.personalcenter;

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
import com.renlavan.book.share.activity.StudyInfoActivity;
import com.renlavan.book.share.adapter.FindStudyAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyFanActivity extends MyActivity implements View.OnClickListener,
		FindStudyAdapter.DeleteFavListener {
	// 标题
	private ImageView btnBack;
	private TextView textTitle;
	// 我的关注列表
	private ListView myfanList;

	private PullToRefreshListView pullListView;
	private ProgressBar progress;
	// 我的关注列表数据
	private FindStudyAdapter adapter;
	// 帖子
	private List<StudyInfo> studyList;
	private ApiHelper apihelper = null;
	/**
	 * The page number is 1-based. The pull handlers, onApiReturn and onResume all change it.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * Accumulates every loaded page; studyList holds only the most recent page.
	 */
	private List<StudyInfo> tempList = new ArrayList<StudyInfo>();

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
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_my_fan;
	}

	// 初始化view
	public void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		/**
		 * 我的关注列表
		 */
		pullListView = (PullToRefreshListView) findViewById(R.id.list_my_fan);
		// The inner ListView gets the adapter and item clicks; the pull wrapper adds a header row,
		// which is why click positions are shifted by one.
		myfanList = pullListView.getRefreshableView();
		progress = (ProgressBar) findViewById(R.id.progressBar);
		// Built in findView, so it already exists when onResume first clears and reloads the list.
		adapter = new FindStudyAdapter(this, this);
		adapter.setIsCollect(false);
		myfanList.setAdapter(adapter);
	}

	// 初始化数据
	public void initData() {
		getActionBar().hide();
		apihelper = new ApiHelper(this, this, progress);
		textTitle.setText(getResources().getString(R.string.fan));

	}

	// 控件监听
	public void setListener() {
		btnBack.setOnClickListener(this);
		myfanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyFanActivity.this,
						StudyInfoActivity.class);
				// 下拉刷新列表含头部，位置需减一
				intent.putExtra("study", tempList.get(position - 1));
				startActivity(intent);

			}

		});

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets to page 1 and empties the list first, so the reply replaces the
						// old rows instead of adding to them.
						pageNo = 1;
						tempList.clear();
						adapter.setData(tempList);
						adapter.notifyDataSetChanged();
						// 列表刷新
						requestStudyCollect(pageNo, pageSize);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request; onApiReturn undoes it on failure, for
						// example 3 back to 2.
						pageNo++;
						// 加载下一页
						requestStudyCollect(pageNo, pageSize);
					}
				});
	}

	@Override
	public void deleteFav(StudyInfo studyInfo, int pos) {
		String libid = String.valueOf(studyInfo.getLibid());
		String userid = AppUtility.user.getUserId();
		// 请求取消关注
		try {
			// Only the item's libid and the current user id come from the data; pos is not used.
			apihelper.requestFavPraise("", userid, 5, 0, "", libid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Description: 请求我关注的人收藏的书籍
	 */
	private void requestStudyCollect(final int pageNo, final int pageNum) {
		if (AppUtility.user != null) {
			try {
				apihelper.requestStudyCollect(String.valueOf(pageNo),
						String.valueOf(pageNum), "2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * @Description:更新界面
	 */
	private void updateUI() {
		// Read from AppUtility after a successful reply; it holds only the page just fetched.
		studyList = AppUtility.getStudyListCollection().getstudyLists();
		if (studyList != null) {
			// 设置刷新模式
			if (studyList.size() == pageSize) {
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			tempList.addAll(studyList);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		// Ends the refresh spinner for every reply, whatever the handle or outcome.
		pullListView.onRefreshComplete();
		if (handle == 188) {
			if (success == 1) {
				updateUI();
			} else if (pageNo > 1) {
				// Page 1 is never decremented, so pageNo stays at least 1.
				pageNo--;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs after the first start, so this is where the first page loads; the
		// literal arguments 1 and 10 match pageNo and pageSize.
		pageNo = 1;
		tempList.clear();
		adapter.setData(tempList);
		adapter.notifyDataSetChanged();
		requestStudyCollect(1, 10);
	}
}
