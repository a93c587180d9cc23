/*
 * Paged keyword search like the local one, but it calls requestNormalGlobalSearch and fills the
 * list with GlobalBook entries from AppUtility.getQueryGlobalBook, reusing the same
 * fragment_normal_search layout. The button and pull-down clear tempList and reset to page 1, and
 * pull-up moves to the next page. Replies under handle 168 either append the page to tempList or
 * show a message chosen by searchResult. A row tap stores the chosen GlobalBook in AppUtility and
 * opens SearchBookDetailActivity with it as the "globalbook" extra.
 */
package com.renlavan.book.share.fragment;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.SearchBookDetailActivity;
import com.renlavan.book.share.adapter.SearchGlobalBookAdapter;
import com.renlavan.book.share.data.GlobalBook;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NormalSearchGlobalFragment extends SuperFrament{
	private View rootView;
	
	private EditText editSearch;
	private Button btnSearch;
	private ProgressBar progress;
	private PullToRefreshListView listSearch;
	
	private SearchGlobalBookAdapter adapter;
	private ApiHelper apiHelper;
	/**
	 * Page numbers start at 1; pageCounts of 10 is both the requested page size and the full-page
	 * threshold in updateUI.
	 */
	private int pageIndex=1;
	private int pageCounts=10;
	/**
	 * Set to 1 by a fresh search and 2 by pull-up; it decides between the "none found" and "no
	 * more" messages.
	 */
	private int searchResult=1;
	/**
	 * Accumulates results of every page since the last fresh search; the adapter always receives
	 * this whole list.
	 */
	private List<GlobalBook> tempList=new ArrayList<GlobalBook>();
	
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
		case R.id.btn_search:
			tempList.clear();
			pageIndex=1;
			String keyWorks=editSearch.getText().toString();
			searchResult=1;
			requestSearch(keyWorks,pageIndex,pageCounts);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView=inflater.inflate(R.layout.fragment_normal_search, container, false);
		}
		return rootView;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}
	@Override
	public void findView() {
		editSearch=(EditText) rootView.findViewById(R.id.edit_search_key);
		btnSearch=(Button) rootView.findViewById(R.id.btn_search);
		listSearch=(PullToRefreshListView) rootView.findViewById(R.id.list_search_book);
		progress=(ProgressBar) rootView.findViewById(R.id.progressBar);
	}
	@Override
	public void initData() {
		apiHelper=new ApiHelper(this, getActivity(), progress);
		adapter=new SearchGlobalBookAdapter(getActivity());
		listSearch.setAdapter(adapter);
		// Pull-up stays off until a reply holds a full page.
		listSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	private void requestSearch(String keywords,int pageIndex,int pageCounts){
		// Null or empty keywords skip the request and end the refresh gesture at once, since no
		// reply will follow.
		if(keywords!=null&&!"".equals(keywords)){
			try {
				apiHelper.requestNormalGlobalSearch(keywords,pageIndex,pageCounts);
			} catch (Exception e) {
				// Rolls the field back one page after a thrown request so a retry asks for the
				// same page; page 1 is left as is.
				if(pageIndex>1){
					this.pageIndex=pageIndex-1;
				}
				StringUtils.showMsg(getActivity(), "查询失败");
				listSearch.onRefreshComplete();
			}
		}else{
			StringUtils.showMsg(getActivity(), "请输入查询关键字");
			listSearch.onRefreshComplete();
		}
		
	}
	@Override
	public void setListener() {
		btnSearch.setOnClickListener(this);
		listSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				tempList.clear();
				pageIndex=1;
				String keyWorks=editSearch.getText().toString();
				searchResult=1;
				requestSearch(keyWorks,pageIndex,pageCounts);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex+=1;
				String keyWorks=editSearch.getText().toString();
				searchResult=2;
				requestSearch(keyWorks,pageIndex,pageCounts);
			}
		});
		
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header row of the pull-to-refresh list occupies position 0, so position 1 is
				// tempList index 0.
				AppUtility.setCurrentGlobalBook(tempList.get(position-1));
				Intent detail=new Intent(getActivity(), SearchBookDetailActivity.class);
				detail.putExtra("globalbook", tempList.get(position-1));
				startActivity(detail);
			}
		});
	}
	public void onApiReturn(int handle, int result, String message) {
		super.onApiReturn(handle, result, message);
		// Called for every handle, so any reply ends the pull gesture.
		listSearch.onRefreshComplete();
		if(handle==168){
			if(result==1){
				updateUI();
			}else{
				if(searchResult==1){
					StringUtils.showMsg(getActivity(), "未查询到该类图书");
				}else{
					StringUtils.showMsg(getActivity(), "没有更多该类图书");
				}
			}
		}
	};
	private void updateUI(){
		List<GlobalBook> temp=AppUtility.getQueryGlobalBook().getItems();
		if(temp!=null){
			// Exactly 10 items enable pull-up for the next page; fewer, e.g. 4, mean the last page
			// was reached and only pull-down stays.
			if(temp.size()==pageCounts){
				listSearch.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				listSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			tempList.addAll(temp);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NormalSearchGlobalFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NormalSearchGlobalFragment");
	}
	
}
