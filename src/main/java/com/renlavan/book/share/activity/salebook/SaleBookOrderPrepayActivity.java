/*
 * Lists the current library's sale-book orders in a pull-to-refresh expandable list, one group per
 * order, and opens a detail screen for the tapped order. init binds the views, sets up the adapter
 * and sends the list request. The reply arrives later through onApiReturn, which reads the orders
 * from AppUtility, hands them to the adapter and expands every group. Because orderList and the
 * adapter hold the same list, a group position indexes both. When the detail screen finishes with
 * RESULT_OK, the same request is sent again to reload the list.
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

import java.util.List;

public class SaleBookOrderPrepayActivity extends MyActivity implements View.OnClickListener{

	private ImageView btnBack;
	private TextView textTitle;
	private ProgressBar progressBar;
	private ApiHelper apiHelper;
	private PullToRefreshExpandableListView pullListView;
	private ExpandableListView saleBookOrderListView;
	private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
	private List<SaleBookOrderWithLibinfo> orderList;
	/**
	 * Paging and filter values sent with every list request. pageNo never changes in this class,
	 * so only the first page of up to 10 orders is loaded, with type 2 and status 4 passed as they
	 * are.
	 */
	private int pageNo = 1;
	private int pageNum = 10;
	private int type = 2;
	private int status = 4;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());

		finishView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_prepay;
	}

	private void finishView(){
		btnBack = (ImageView)findViewById(R.id.btn_menu_left);
		textTitle = (TextView)findViewById(R.id.text_title);
		pullListView = (PullToRefreshExpandableListView) findViewById(R.id.list_sale_book_order);
		// Only the inner ExpandableListView is used; no refresh listener is attached to the
		// wrapper here.
		saleBookOrderListView = pullListView.getRefreshableView();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData(){
		getActionBar().hide();
		textTitle.setText("待付款");
		apiHelper = new ApiHelper(this, this, progressBar);
		// Removes the expand/collapse arrow, since groups are expanded in code once data arrives.
		saleBookOrderListView.setGroupIndicator(null);
		saleBookOrderManagerAdapter = new SaleBookOrderManagerAdapter(this);
		saleBookOrderListView.setAdapter(saleBookOrderManagerAdapter);

		getSaleBookOrderList();
	}

	private void setListener(){
		btnBack.setOnClickListener(this);
		saleBookOrderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Intent intent = new Intent(SaleBookOrderPrepayActivity.this, SaleBookOrderPrepayDetailActivity.class);
				// groupPosition maps straight to the order because the adapter shows this same
				// list. Returning true consumes the click, so the group is not collapsed by it.
				intent.putExtra("orderInfo", orderList.get(groupPosition));
				startActivityForResult(intent, 0);
				return true;
			}
		});

		saleBookOrderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(SaleBookOrderPrepayActivity.this, SaleBookOrderPrepayDetailActivity.class);
				// Tapping a book row opens the same detail as tapping its order header;
				// childPosition is not used.
				intent.putExtra("orderInfo", orderList.get(groupPosition));
				startActivityForResult(intent, 0);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left :
			finish();
			break;

		default:
			break;
		}
	}

	private void getSaleBookOrderList(){
		try {
			// The library id comes from AppUtility's study record. Any exception here, including
			// one from that lookup, is only printed, and the list keeps its previous contents.
			apiHelper.getSaleBookOrderList(pageNo, pageNum, type, AppUtility.getMyStudyMo().getLibid(), status);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String message) {
		switch (handle) {
		case 223 :
			if(result == 1){
				// Only handle 223 with result 1 updates the list. The orders are read from
				// AppUtility's stored list, not from the callback arguments.
				orderList = AppUtility.getSaleBookOrderWithLibinfoList().getItems();
				saleBookOrderManagerAdapter.setData(orderList);
				saleBookOrderManagerAdapter.notifyDataSetChanged();
				if(orderList.size() > 0){
					// Every group is expanded, so each order's items are visible without a tap.
					for(int i=0;i<orderList.size();i++){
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
			getSaleBookOrderList();
		}
	}
}
