/*
 * Shows the same kind of pending-receipt order list as the seller-side screen but asks for type 1,
 * again page 1 with up to 10 orders at status 6 for the current library. initData sends the
 * request, and onApiReturn fills the adapter from the list held in AppUtility and expands all
 * groups. A tap on any group or child row opens the detail screen with that order, and a RESULT_OK
 * from that screen sends the request again.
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

public class SaleBookOrderTakeReceiveBuyerActivity extends MyActivity
		implements View.OnClickListener {
	private ApiHelper apiHelper;
	private ImageView btnBack;
	private TextView textTitle;
	private ExpandableListView saleBookOrderListView;
	private PullToRefreshExpandableListView pullListView;
	private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
	private ProgressBar progressBar;
	private List<SaleBookOrderWithLibinfo> orderList;

	/**
	 * pageNo stays 1 for the life of the screen, so each request returns only the first pageNum
	 * orders.
	 */
	private int pageNo = 1;
	private int pageNum = 10;
	private int type = 1;
	private int status = 6;

	/**
	 * It must stay non-negative for startActivityForResult and match the case in onActivityResult.
	 */
	private final int GO_DETAIL = 0;

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_take_receive;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The content view is set before finishView looks up views, and the adapter exists before
		// setListener attaches the click handlers.
		setContentView(getContainerView());
		finishView();
		initData();
		setListener();
	}

	private void finishView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);

		pullListView = (PullToRefreshExpandableListView) findViewById(R.id.list_sale_book_order);
		saleBookOrderListView = pullListView.getRefreshableView();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("待确认收货");
		apiHelper = new ApiHelper(this, this, progressBar);
		saleBookOrderManagerAdapter = new SaleBookOrderManagerAdapter(this);
		// Removing the indicator fits the click handling, since a group tap opens details rather
		// than expanding or collapsing.
		saleBookOrderListView.setGroupIndicator(null);
		saleBookOrderListView.setAdapter(saleBookOrderManagerAdapter);
		getSaleBookOrderList();
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		saleBookOrderListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						Intent intent = new Intent(
								SaleBookOrderTakeReceiveBuyerActivity.this,
								SaleBookOrderTakeReceiveDetailActivity.class);
						// The group position maps straight into orderList, the same list the
						// adapter received.
						intent.putExtra("orderInfo", orderList.get(groupPosition));
						startActivityForResult(intent, GO_DETAIL);

						// Consuming the tap stops the default collapse, keeping the groups opened
						// after loading.
						return true;
					}
				});
		saleBookOrderListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						Intent intent = new Intent(
								SaleBookOrderTakeReceiveBuyerActivity.this,
								SaleBookOrderTakeReceiveDetailActivity.class);
						// Whichever child is tapped, the detail screen gets its whole group's
						// order.
						intent.putExtra("orderInfo", orderList.get(groupPosition));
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

		default:
			break;
		}
	}

	private void getSaleBookOrderList() {
		try {
			// Exceptions are printed and swallowed, leaving whatever the list last showed.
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
				// The orders come from AppUtility, not from the string argument; each reply
				// replaces orderList entirely.
				orderList = AppUtility.getSaleBookOrderWithLibinfoList()
						.getItems();
				saleBookOrderManagerAdapter.setData(orderList);
				saleBookOrderManagerAdapter.notifyDataSetChanged();
				if (orderList.size() > 0) {
					for (int i = 0; i < orderList.size(); i++) {
						// Expanding each group programmatically is the only way its children
						// become visible, since group taps are consumed; two orders expand groups
						// 0 and 1.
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
		switch (requestCode) {
		case GO_DETAIL:
			// The detail screen sets RESULT_OK only after a successful delay or confirm request,
			// so only then is the list fetched again.
			if (resultCode == RESULT_OK) {
				getSaleBookOrderList();
			}
			break;

		default:
			break;
		}
	}
}
