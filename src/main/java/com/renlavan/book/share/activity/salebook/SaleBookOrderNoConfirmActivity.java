/*
 * Lists the sold-book orders requested with type 2 and status 1 for the library id from
 * AppUtility.getMyStudyMo(), in an expandable list with every group opened. initData builds the
 * ApiHelper and attaches the adapter before the first request, so the reply that arrives in
 * onApiReturn fills an adapter already in place. A tap on a group or child opens the detail screen
 * for that order with startActivityForResult. A RESULT_OK coming back repeats the same request to
 * reload the list.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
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

import java.io.Serializable;
import java.util.List;

/************************************************************************
 * ClassName: SaleBookOrderNoConfirm <br>
 * Description: 出售图书待确认订单<br>
 ************************************************************************/
public class SaleBookOrderNoConfirmActivity extends MyActivity implements
		View.OnClickListener {

	/**
	 * These request arguments are sent unchanged on every call, because nothing here changes them,
	 * so a reload asks for page 1 again. type is 2 here and 1 on the buyer's pending screen.
	 */
	private int pageNo = 1, pageNum = 10;
	private int type = 2;
	private int status = 1;

	private ApiHelper apiHelper;
	private ImageView btnBack;
	private TextView textTitle;

	private PullToRefreshExpandableListView pullListView;
	private ExpandableListView saleBookOrderListView;
	private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
	/**
	 * Set on each successful reply, and the adapter is given this same reference. The click
	 * listeners index it by group position, so its order must match the adapter's groups.
	 */
	private List<SaleBookOrderWithLibinfo> orderList;

	private ProgressBar progressBar;

	// activity初始化
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());// 设置要加载的layout
		finishView();// 找控件
		initData();// 初始化数据
		setListener();// 控件添加事件
	}

	/**
	 * method desc：设置layout
	 * 
	 * @return
	 */
	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_no_confirm;
	}

	private void finishView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		pullListView = (PullToRefreshExpandableListView) findViewById(R.id.list_sale_book_order);
		saleBookOrderListView = pullListView.getRefreshableView();
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("待确认");

		apiHelper=new ApiHelper(SaleBookOrderNoConfirmActivity.this, this,progressBar);
		
		// The group indicator is removed because groups are expanded by code after each load
		// rather than toggled by the user.
		saleBookOrderListView.setGroupIndicator(null);
		saleBookOrderManagerAdapter = new SaleBookOrderManagerAdapter(
				SaleBookOrderNoConfirmActivity.this);
		saleBookOrderListView.setAdapter(saleBookOrderManagerAdapter);

		getSaleBookOrderList();
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		
		saleBookOrderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The whole order at this group position goes along as the orderInfo extra.
				// Returning true marks the click as handled, so the list does not expand or
				// collapse the group itself.
				Intent intent=new Intent(SaleBookOrderNoConfirmActivity.this,SaleBookOrderNoConfirmDetailActivity.class);
				intent.putExtra("orderInfo", orderList.get(groupPosition));
				startActivityForResult(intent, 0);
				return true;
			}
		});
		
		saleBookOrderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A child tap ignores childPosition and opens the same order as its group, with
				// request code 0.
				Intent intent=new Intent(SaleBookOrderNoConfirmActivity.this,SaleBookOrderNoConfirmDetailActivity.class);
				intent.putExtra("orderInfo", orderList.get(groupPosition));
				startActivityForResult(intent, 0);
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
		// Any exception while building or sending the request is printed and swallowed, so the
		// list keeps showing its earlier contents.
		try {
			
			apiHelper.getSaleBookOrderList(pageNo, pageNum, type,
					AppUtility.getMyStudyMo().getLibid(), status);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * method desc：接收api地址返回方法
	 * 
	 * @param handle
	 * @param result
	 * @param string
	 */
	@Override
	public void onApiReturn(int handle, int result, String string) {
		switch (handle) {
		// Only handle 223 with result 1 changes the screen. The response string is not read; the
		// orders come from the list held by AppUtility.
		case 223:
			if (result == 1) {

				orderList = AppUtility.getSaleBookOrderWithLibinfoList()
						.getItems();

				saleBookOrderManagerAdapter.setData(orderList);
				saleBookOrderManagerAdapter.notifyDataSetChanged();
				
				// Each group is expanded so all its rows show at once. For three orders the loop
				// calls expandGroup(0), (1) and (2), and an empty list expands nothing.
				if(orderList.size()>0){
					int size=orderList.size();
					for(int i=0;i<size;i++){
						saleBookOrderListView.expandGroup(i);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns RESULT_OK after it has moved or cancelled the order.
		if (resultCode == RESULT_OK) {
			// The reload sends the same fixed page arguments, and the reply replaces the adapter's
			// data.
			getSaleBookOrderList();
		}
	}
}
