/*
 * Shows a paged list of money-detail records of type "deposit" in a pull-to-refresh list. The
 * lifecycle runs findView, initData and setListener in that order, and initData requests page 1.
 * Results arrive asynchronously in onApiReturn, which appends the shared AppUtility result to
 * moneyDetailList and picks the pull mode. pageNo is stepped back when a request fails, so a later
 * pull-up retries that page.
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

public class DepositFragment extends SuperFrament {

	private View rootView;
	private PullToRefreshListView pullListView;
	/**
	 * 1-based index of the most recent page asked for; pull-down resets it to 1 and pull-up
	 * advances it.
	 */
	private int pageNo=1;
	private int pageNum = 10;
	private ProgressBar progress;
	private ApiHelper apiHelper;
	private MoneyDetailAdapter adapter;
	/**
	 * Holds every page loaded since the last reset; the adapter is always handed this same list
	 * object.
	 */
	private List<MoneyDetail> moneyDetailList = new ArrayList<MoneyDetail>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_wallet_information,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void findView() {
		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_wallet_info);
	}

	@Override
	public void initData() {
		apiHelper = new ApiHelper(this, getActivity(), progress);
		adapter = new MoneyDetailAdapter(getActivity());
		pullListView.getRefreshableView().setAdapter(adapter);
		requestRemainMoneyDetail(pageNo, pageNum);
	}

	@Override
	public void setListener() {
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNo = 1;
						moneyDetailList.clear();
						requestRemainMoneyDetail(pageNo, pageNum);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNo++;
						requestRemainMoneyDetail(pageNo, pageNum);
					}
				});
	}

	/**
	 * The parameters shadow the fields. If the request cannot even be started, the refresh spinner
	 * is ended and a pull-up increment is undone. That only happens when the failed page is the
	 * current one and above 1, so pageNo never drops below 1.
	 */
	private void requestRemainMoneyDetail(int pageNo, int pageNum) {
		try {
			apiHelper.requestMoneyDetail("deposit", pageNo,pageNum);
		} catch (Exception e) {
			e.printStackTrace();
			pullListView.onRefreshComplete();
			if (pageNo == this.pageNo && pageNo > 1) {
				this.pageNo--;
			}
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String msg) {
		super.onApiReturn(handle, result, msg);
		// Only handle 195 is handled here; other handles are left to the superclass.
		if (handle == 195) {
			pullListView.onRefreshComplete();
			if (result == 1) {
				updateListBalanceDetail();
			} else {
				// On failure the counter steps back, so the next pull-up asks for the same page
				// again.
				if (pageNo > 1 && !moneyDetailList.isEmpty()) {
					pageNo--;
				}
				adapter.setData(moneyDetailList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void updateListBalanceDetail() {
		List<MoneyDetail> temp = AppUtility.getMoneyDetailList().getItems();
		moneyDetailList.addAll(temp);
		adapter.setData(moneyDetailList);
		adapter.notifyDataSetChanged();
		// A page whose size is a non-zero multiple of pageNum may have more after it, so pull-up
		// is enabled. For example, 10 items with pageNum 10 gives BOTH, while 7 items gives
		// PULL_FROM_START.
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
		case 25:
			if (resultCode == getActivity().RESULT_OK) {
				//刷新全部数据
				moneyDetailList.clear();
				// Reloads everything seen so far in one request. With pageNo 3 and pageNum 10 it
				// asks for page 1 with 30 rows, and pageNo stays 3 for later pull-ups.
				requestRemainMoneyDetail(1, pageNo * pageNum);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DepositFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DepositFragment");
	}
}
