/*
 * Lists sale-book orders awaiting receipt confirmation by requesting page 1, with up to 10 orders,
 * for the current library with type 2 and status 6 through ApiHelper. The request is sent once
 * from initData. The reply arrives asynchronously in onApiReturn, which takes the list from
 * AppUtility, hands it to the adapter and expands every group. Tapping any row of an order opens
 * the detail screen for a result, and a RESULT_OK coming back from it sends the same request again
 * so the list is reloaded.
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

public class SaleBookOrderTakeReceiveActivity extends MyActivity implements
		View.OnClickListener {

	private ApiHelper apiHelper;
	private ImageView btnBack;
	private TextView textTitle;
	private ExpandableListView saleBookOrderListView;
	private PullToRefreshExpandableListView pullListView;
	private SaleBookOrderManagerAdapter saleBookOrderManagerAdapter;
	private ProgressBar progressBar;
	private List<SaleBookOrderWithLibinfo> orderList;

	/**
	 * pageNo is never changed here, so every load, including the reload after the detail screen,
	 * fetches only the first page of pageNum orders.
	 */
	private int pageNo = 1;
	private int pageNum = 10;
	private int type = 2;
	private int status = 6;

	/**
	 * startActivityForResult needs a non-negative code, and onActivityResult matches on this same
	 * value.
	 */
	private final int GO_DETAIL = 0;

	@Override
	protected int getContainerView() {
		return R.layout.activity_sale_book_order_take_receive;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Views must be found before initData uses them and the adapter must be attached before
		// setListener wires clicks, hence this order.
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
		// No expand arrow is drawn, since tapping a group opens the order instead of toggling it.
		saleBookOrderListView.setGroupIndicator(null);
		saleBookOrderManagerAdapter = new SaleBookOrderManagerAdapter(this);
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
								SaleBookOrderTakeReceiveActivity.this,
								SaleBookOrderTakeReceiveDetailActivity.class);
						// Group positions index orderList directly because the adapter was given
						// this same list object in onApiReturn.
						intent.putExtra("orderInfo", orderList.get(groupPosition));
						startActivityForResult(intent, GO_DETAIL);

						// Returning true consumes the tap, so the group stays expanded instead of
						// collapsing.
						return true;
					}
				});
		saleBookOrderListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						Intent intent = new Intent(
								SaleBookOrderTakeReceiveActivity.this,
								SaleBookOrderTakeReceiveDetailActivity.class);
						// A child row opens the whole order of its group; childPosition is not
						// used.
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
			// Any exception is only printed, so no list appears and the call is not retried.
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
				// The list is read from AppUtility rather than parsed from the string argument,
				// and orderList is replaced, not appended to.
				orderList = AppUtility.getSaleBookOrderWithLibinfoList()
						.getItems();
				saleBookOrderManagerAdapter.setData(orderList);
				saleBookOrderManagerAdapter.notifyDataSetChanged();
				// Every group is expanded so each order's rows show at once, because consumed
				// group taps cannot open them by hand; for three orders, groups 0, 1 and 2 are
				// expanded.
				if (orderList.size() > 0) {
					for (int i = 0; i < orderList.size(); i++) {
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
			// Only RESULT_OK, set by the detail screen after a successful request, triggers a
			// reload; backing out returns RESULT_CANCELED and leaves the list untouched.
			if (resultCode == RESULT_OK) {
				getSaleBookOrderList();
			}
			break;

		default:
			break;
		}
	}

}
