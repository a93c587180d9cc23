/*
 * Shows the first page of orders of type 1 and status 12 for the current library, inside a
 * PullToRefreshExpandableListView. getSaleBookOrderList sends the request through ApiHelper, and
 * onApiReturn handles the reply under handle 223. It fills the adapter from AppUtility's list and
 * expands every group. A tap on any row opens SaleBookOrderPrecommentBuyerDetailActivity with that
 * order. When that screen returns RESULT_OK, the list is fetched again.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookOrderManagerAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

/**
 * 
 * @Description:待评价
 * 
 */
public class SaleBookOrderPrecommentBuyerActivity extends MyActivity implements
		OnClickListener {
	/**
	 * Created in initData with this activity as callback, so replies land in onApiReturn.
	 */
	private ApiHelper apiHelper;

	private ProgressBar progressBar;
	// 退回
	private ImageView btnBack;

	/**
	 * Neither paging value is changed anywhere here, so each fetch, reloads included, requests
	 * page 1 with pageNum 10.
	 */
	private int pageNo = 1;
	private int pageNum = 10;
	// 订单独本类型(1:购买;2:出售)
	private int type = 1;
	// 订单流程状态
	private int status = 12;
	private ExpandableListView saleBookOrderListView;
	private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
	private TextView textTitle;
	/**
	 * Null until a reply with handle 223 and result 1 arrives; the adapter holds this same list,
	 * so group positions index it one to one.
	 */
	private List<SaleBookOrderWithLibinfo> orderList;
	private PullToRefreshExpandableListView pullListView;

	@Override
	protected void init(Bundle savedInstanceState) {
		// finishView must run before initData and setListener, which both use the views it finds.
		setContentView(getContainerView());
		finishView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_precomment_buyer;
	}

	private void finishView() {
		this.btnBack = (ImageView) this.findViewById(R.id.btn_menu_left);
		this.textTitle = (TextView) this.findViewById(R.id.text_title);
		pullListView = (PullToRefreshExpandableListView) findViewById(R.id.list_sale_book_order);
		// The inner ExpandableListView takes the adapter and the click listeners.
		saleBookOrderListView = pullListView.getRefreshableView();
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		this.textTitle.setText("待评价");
		// Needs progressBar, which finishView set.
		apiHelper = new ApiHelper(this, this, progressBar);
		// Passing null hides the default group expand arrow.
		saleBookOrderListView.setGroupIndicator(null);
		saleBookOrderManagerAdapter = new SaleBookOrderManagerAdapter(this);
		saleBookOrderListView.setAdapter(saleBookOrderManagerAdapter);
		// The first fetch happens during screen setup.
		getSaleBookOrderList();
	}

	private void setListener() {
		this.btnBack.setOnClickListener(this);
		saleBookOrderListView
				.setOnGroupClickListener(new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						Intent intent = new Intent(
								SaleBookOrderPrecommentBuyerActivity.this,
								SaleBookOrderPrecommentBuyerDetailActivity.class);
						intent.putExtra("orderInfo",
								orderList.get(groupPosition));
						startActivityForResult(intent, GO_DETAIL);
						// Returning true consumes the tap, so groups stay expanded instead of
						// collapsing.
						return true;
					}
				});
		saleBookOrderListView
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(
								SaleBookOrderPrecommentBuyerActivity.this,
								SaleBookOrderPrecommentBuyerDetailActivity.class);
						intent.putExtra("orderInfo",
								orderList.get(groupPosition));
						startActivityForResult(intent, GO_DETAIL);
						return true;
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		}
	}

	private void getSaleBookOrderList() {
		try {
			// An exception from getMyStudyMo, getLibid or the call itself is only printed, so the
			// screen keeps its previous rows.
			apiHelper.getSaleBookOrderList(pageNo, pageNum, type, AppUtility
					.getMyStudyMo().getLibid(), status);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		switch (handle) {
		case 223:
			if (result == 1) {
				// Data comes from AppUtility's shared holder, not from the string parameter.
				orderList = AppUtility.getSaleBookOrderWithLibinfoList()
						.getItems();
				saleBookOrderManagerAdapter.setData(orderList);
				saleBookOrderManagerAdapter.notifyDataSetChanged();
				if (orderList.size() > 0) {
					for (int i = 0; i < orderList.size(); i++) {
						// For 2 orders, groups 0 and 1 are expanded, so child rows show without a
						// tap.
						saleBookOrderListView.expandGroup(i);
					}
				}
			}
			break;
		}
	}

	/**
	 * Request code used by both click listeners and matched in onActivityResult.
	 */
	private final int GO_DETAIL = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GO_DETAIL:
			if (resultCode == RESULT_OK) {
				// RESULT_OK means a comment was sent from the detail screen's comment flow, so
				// reloading removes that order here.
				getSaleBookOrderList();
			}
		}
	}
}
