/*
 * Shows balance entries from the server page by page in a pull-to-refresh list. initData sends the
 * first request right away. Pull-down clears moneyDetailList and reloads page 1, and pull-up asks
 * for the next page. Replies under handle 195 append the returned entries from
 * AppUtility.getMoneyDetailList. When a launched screen returns RESULT_OK for request code 24, the
 * list is cleared and every loaded page is fetched again in one request.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MoneyDetailAdapter;
import com.renlavan.book.share.data.MoneyDetail;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RemainMoneyFragment extends SuperFrament{
	private View rootView;
	
	private PullToRefreshListView pullListView;
	private ProgressBar progress;
	
	private ApiHelper apiHelper;
	private MoneyDetailAdapter adapter;
	
	/**
	 * pageNo is the 1-based last page requested; pageNum is the page size of 10.
	 */
	private int pageNo=1;
	private int pageNum=10;
	
	/**
	 * All entries loaded so far; the adapter is always handed this whole list.
	 */
	private List<MoneyDetail> moneyDetailList=new ArrayList<MoneyDetail>();
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView=inflater.inflate(R.layout.fragment_wallet_information, container, false);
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
		pullListView=(PullToRefreshListView) rootView.findViewById(R.id.list_wallet_info);
	}
	@Override
	public void initData() {
		apiHelper=new ApiHelper(this, getActivity(), progress);
		adapter=new MoneyDetailAdapter(getActivity());
		// The adapter is set on the inner ListView that the pull-to-refresh wrapper holds.
		pullListView.getRefreshableView().setAdapter(adapter);
		requestRemainMoneyDetail(pageNo, pageNum);
	}
	@Override
	public void setListener() {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo=1;
				moneyDetailList.clear();
				requestRemainMoneyDetail(pageNo, pageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo++;
				requestRemainMoneyDetail(pageNo, pageNum);
			}
		});
	}
	private void requestRemainMoneyDetail(int pageNo,int pageNum){
		try {
			apiHelper.requestMoneyDetail("balance",pageNo,pageNum);
		} catch (Exception e) {
			e.printStackTrace();
			pullListView.onRefreshComplete();
			// Steps back only when the failed call was for the current page and above 1; the
			// reload from onActivityResult passes 1, so it leaves pageNo alone.
			if(pageNo==this.pageNo&&pageNo>1){
				this.pageNo--;
			}
		}
	}
	@Override
	public void onApiReturn(int handle, int result, String message) {
		super.onApiReturn(handle, result, message);
		if(handle==195){
			// Replies with other handles do not touch the refresh indicator.
			pullListView.onRefreshComplete();
			if(result==1){
				updateListBalanceDetail();
			}else{
				// After an unsuccessful reply the page counter drops back one, except on page 1 or
				// while nothing is loaded.
				if(pageNo>1&&!moneyDetailList.isEmpty()){
					pageNo--;
				}
				// A failed response shows only the entries still held in moneyDetailList.
				adapter.setData(moneyDetailList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void updateListBalanceDetail(){
		List<MoneyDetail> temp=AppUtility.getMoneyDetailList().getItems();
		if(temp!=null){
			moneyDetailList.addAll(temp);
		}
		adapter.setData(moneyDetailList);
		adapter.notifyDataSetChanged();
		// Pull-up is enabled only for a non-empty multiple of pageNum: 10 entries, or 30 from a
		// three-page reload, enable it; 7 or 0 turn it off.
		if(temp!=null&&!temp.isEmpty()&&temp.size()%pageNum==0){
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 24:
			if(resultCode==getActivity().RESULT_OK){
				// Example: after three pages pageNo is 3, so the request asks for page 1 with 30
				// entries; pageNo stays 3, so the next pull-up asks for page 4 of 10, which
				// follows the reloaded entries.
				moneyDetailList.clear();
				// reload every page loaded so far in one request
				requestRemainMoneyDetail(1, pageNo*pageNum);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RemainMoneyFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RemainMoneyFragment");
	}
}
