/*
 * Shows the signed-in user's followed studies as a paged pull-to-refresh list, where each row
 * opens StudyInfoActivity. pageNo and tempList are reset and page 1 is fetched on resume, on
 * pull-down and on a successful handle-169 reply, while pull-up requests the next page. A
 * successful handle-188 reply in onApiReturn appends the page read from
 * AppUtility.getStudyListCollection(). The adapter calls deleteFav, which sends a request through
 * ApiHelper.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我聚焦的馆
 */
public class MyFocusActivity extends MyActivity implements View.OnClickListener,FindStudyAdapter.DeleteFavListener{
	
	private ImageView btnBack;
	private TextView textTitle;
	private PullToRefreshListView pullListView;
	private ListView studyCollectionList;
	private FindStudyAdapter adapter;
	private ApiHelper apihelper = null;
	private List<StudyInfo> studyList;
	private ProgressBar progress;
	
	private int pageNo = 1;
	private int pageSize = 10;
	
	/**
	 * Every study loaded so far. The adapter is given this list in updateUI, and item clicks index
	 * into it.
	 */
	private List<StudyInfo> tempList = new ArrayList<StudyInfo>();
	@Override
	public void onClick(View v) {
		switch (v.getId()){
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
		return R.layout.fragment_book_collection;
	}

	public void findView(){
		btnBack=(ImageView)findViewById(R.id.btn_menu_left);
		textTitle=(TextView)findViewById(R.id.text_title);
		
		pullListView = (PullToRefreshListView)findViewById(R.id.list_book_collection);
		studyCollectionList = pullListView.getRefreshableView();
		progress=(ProgressBar)findViewById(R.id.progressBar);
		adapter = new FindStudyAdapter(this, this);
		adapter.setIsCollect(true);
		studyCollectionList.setAdapter(adapter);
	}
	public void initData(){
		getActionBar().hide();
		apihelper = new ApiHelper(this, this, progress);
		textTitle.setText(getResources().getString(R.string.focus));
	}
	public void setListener(){

		btnBack.setOnClickListener(this);
		studyCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a pull-to-refresh header at position 0
				Intent intent = new Intent(MyFocusActivity.this,StudyInfoActivity.class);
				// The whole StudyInfo is passed as an extra, so putExtra needs it to be
				// Serializable or Parcelable.
				intent.putExtra("study", tempList.get(position-1));
				startActivity(intent);
			}
			
		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {			
				// Only the backing list is cleared here. The adapter is refreshed in updateUI once
				// a page arrives.
				pageNo = 1;
				tempList.clear();
				requestStudyCollect(pageNo, pageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {			
				// A failed request steps this back in onApiReturn.
				pageNo  = pageNo + 1;
				requestStudyCollect(pageNo, pageSize);
			}
		});
	}

	@Override
	public void deleteFav(StudyInfo studyInfo, int pos) {
		String libid = String.valueOf(studyInfo.getLibid());
		String userid = AppUtility.user.getUserId();
		try {
			apihelper.requestFavPraise("", userid, 5, 0, "", libid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取我的聚焦
	 * @param pageNo
	 * @param pageNum
	 */
	private void requestStudyCollect(int pageNo,int pageNum){
		// Nothing is requested without a signed-in user.
		if(AppUtility.user != null) {
			try {
				apihelper.requestStudyCollect(String.valueOf(pageNo),String.valueOf(pageNum));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
		
	@Override
	public void onApiReturn(int handle, int success, String message) {
		// Ends the pull spinner for any reply.
		pullListView.onRefreshComplete();
		if (handle == 188 && success == 1) {
			updateUI();
		} else if (handle == 188 && pageNo > 1) {
			pageNo = pageNo - 1;
		}
		if(handle == 169 && success == 1) {
			pageNo = 1;
			tempList.clear();
			requestStudyCollect(pageNo, pageSize);
		}
			
	}
	
	/**
	 * A page of exactly 10 studies keeps pull-up available. Fewer, say 4, allows only pull-down. A
	 * null list leaves everything unchanged.
	 */
	private void updateUI(){
		studyList = AppUtility.getStudyListCollection().getstudyLists();
		if(studyList != null){
			if(studyList.size() == pageSize){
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
	public void onResume(){
		// Reloads from page 1 whenever the screen resumes, such as on return from
		// StudyInfoActivity. The literals 1 and 10 equal the starting pageNo and pageSize.
		super.onResume();
		pageNo = 1;
		tempList.clear();
		requestStudyCollect(1, 10);
	}

	
}
