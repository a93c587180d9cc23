/*
 * Lists the current library's orders for the buyer under the title "待付款". It requests type 1 and
 * status 4, shows the orders in an expandable list with one group per order, and opens
 * SaleBookOrderPrepayDetailBuyerActivity for a tapped order. The request is sent from initData
 * once the views and adapter exist. The reply comes back through onApiReturn, which reads the
 * orders from AppUtility, sets them on the adapter and expands all groups. A detail screen
 * launched with GO_DETAIL that ends with RESULT_OK triggers a fresh request for the same first
 * page.
 */
package com.renlavan.book.share.activity.salebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SaleBookOrderManagerAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.SaleBookOrderWithLibinfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

public class SaleBookOrderPrepayBuyerActivity extends MyActivity implements View.OnClickListener{

	private ImageView btnBack;
	private TextView textTitle;
	private ProgressBar progressBar;
	private ApiHelper apiHelper;
	private PullToRefreshExpandableListView pullListView;
	private ExpandableListView saleBookOrderListView;
	private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
	private List<SaleBookOrderWithLibinfo> orderList;
	private int pageNo = 1;
	private int pageNum = 10;
	private int type = 1;
	private int status = 4;
	/**
	 * Request code for the detail screen; onActivityResult reloads the list only for this code.
	 */
	private final int GO_DETAIL = 0;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());

		finishView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_prepay_buyer;
	}

	private void finishView(){
		btnBack = (ImageView)findViewById(R.id.btn_menu_left);
		textTitle = (TextView)findViewById(R.id.text_title);
		pullListView = (PullToRefreshExpandableListView) findViewById(R.id.list_sale_book_order);
		// Only the inner ExpandableListView is used; no refresh listener is attached to the
		// pull-to-refresh wrapper here.
		saleBookOrderListView = pullListView.getRefreshableView();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData(){
		getActionBar().hide();
		textTitle.setText("待付款");
		apiHelper = new ApiHelper(this, this, progressBar);
		// Removes the group arrow, since groups are opened in code after each load.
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
				Intent intent = new Intent(SaleBookOrderPrepayBuyerActivity.this, SaleBookOrderPrepayDetailBuyerActivity.class);
				// groupPosition indexes orderList because the adapter was given that same list.
				// Returning true stops the default expand/collapse, so the groups stay open.
				intent.putExtra("orderInfo", orderList.get(groupPosition));
				startActivityForResult(intent, GO_DETAIL);
				return true;
			}
		});

		saleBookOrderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(SaleBookOrderPrepayBuyerActivity.this, SaleBookOrderPrepayDetailBuyerActivity.class);
				// A tap on any book row opens the detail of the order it belongs to; childPosition
				// is ignored.
				intent.putExtra("orderInfo", orderList.get(groupPosition));
				startActivityForResult(intent, GO_DETAIL);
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
			// Always sends page 1 with 10 per page, so a reload after a detail result requests the
			// same first page again.
			apiHelper.getSaleBookOrderList(pageNo, pageNum, type, AppUtility.getMyStudyMo().getLibid(), status);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike SaleBookOrderPrepayActivity, a failure to send the request is also shown to
			// the user as a toast; the current list is left as it was.
			Toast.makeText(this, "获取订单失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String message) {
		switch (handle) {
		case 223 :
			if(result == 1){
				// Only handle 223 with result 1 reaches here. The orders come from AppUtility's
				// stored list, not from the callback arguments.
				orderList = AppUtility.getSaleBookOrderWithLibinfoList().getItems();
				saleBookOrderManagerAdapter.setData(orderList);
				saleBookOrderManagerAdapter.notifyDataSetChanged();
				if(orderList.size() > 0){
					// Expands each order's group so its items show at once.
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
		// Results with any other request code are ignored.
		switch (requestCode) {
		case GO_DETAIL :
			// reload the list when the detail screen reports a change
			if(resultCode == RESULT_OK){
				getSaleBookOrderList();
			}
			break;

		default:
			break;
		}
	}
}
