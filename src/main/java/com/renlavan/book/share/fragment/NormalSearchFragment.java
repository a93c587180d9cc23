/*
 * Runs a paged keyword search through ApiHelper and shows the results, page after page, in a
 * pull-to-refresh list. The search button and pull-down start over with an empty tempList at page
 * 1, while pull-up asks for the next page. Replies are handled in onApiReturn under handle 168,
 * which reads the page from AppUtility.getQueryBook, appends it to tempList and gives the whole
 * list to the adapter. searchResult records whether the last request was a new search (1) or a
 * further page (2), so an unsuccessful reply shows the matching message. Tapping a row opens
 * BookDetailActivity for that book.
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
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.adapter.SearchBookAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NormalSearchFragment extends SuperFrament{
	private View rootView;
	
	private EditText editSearch;
	private Button btnSearch;
	private ProgressBar progress;
	private PullToRefreshListView listSearch;
	
	private SearchBookAdapter adapter;
	private ApiHelper apiHelper;
	/**
	 * 1-based page number sent with each request; pageCounts is the page size the server is asked
	 * for and also the test for a full page.
	 */
	private int pageIndex=1;
	private int pageCounts=10;
	
	/**
	 * Every book shown so far across all pages; cleared only when a search starts over.
	 */
	private List<Book> tempList=new ArrayList<Book>();
	/**
	 * 1 for a new search, 2 for a further page; read only to pick the message on an unsuccessful
	 * reply.
	 */
	private int searchResult=1;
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
		adapter=new SearchBookAdapter(getActivity());
		listSearch.setAdapter(adapter);
		// Only pull-down at first; updateUI enables pull-up once a full page has arrived.
		listSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	private void requestSearch(String keywords,int pageIndex,int pageCounts){
		// With empty keywords no request is sent, so the refresh indicator has to be stopped here,
		// as nothing will reach onApiReturn.
		if(keywords!=null&&!"".equals(keywords)){
			try {
				apiHelper.requestNormalSearch(keywords,pageIndex,pageCounts);
			} catch (Exception e) {
				// The parameter shadows the field, so this.pageIndex is stepped back; a failed
				// request for page 3 leaves it at 2, and the next pull-up asks for page 3 again.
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
					// The position is shifted by one because the pull-to-refresh list counts its
					// header row as position 0, so the first book row is tempList index 0.
					AppUtility.setCurrentBook(tempList.get(position-1));
					Intent detail=new Intent(getActivity(), BookDetailActivity.class);
					detail.putExtra("book", tempList.get(position-1));
					startActivity(detail);
			}
		});
	}
	@Override
	public void onApiReturn(int handle, int result, String message) {
		super.onApiReturn(handle, result, message);
		// The refresh indicator is stopped for every reply, whatever its handle.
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
	}
	private void updateUI(){
		List<Book> temp=AppUtility.getQueryBook().getItems();
		if(temp!=null){
			// A full page of 10 suggests more may follow, so pull-up is enabled; a short page,
			// e.g. 7 books, leaves pull-down only.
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
		MobclickAgent.onPageStart("NormalSearchFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NormalSearchFragment");
	}
	
}
