/*
 * Lists sale-book holdings fetched from getSaleBookOnLib with 4 as its third argument, in pages of
 * 20, and lets the user delete selected rows. It shares the goods-management layout but hides the
 * on/off-shelf block, so delete is the only action button wired. Pull-down clears the list and
 * reloads page one, pull-up fetches the next page, and the list reply (handle 218) appends into
 * saleBookHoldingList or undoes the page step on failure. onEditSaleBook, called from outside,
 * shows the edit controls, and deletion sends the ids of rows whose status is 1.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MySaleBookAdapter;
import com.renlavan.book.share.data.SaleBookHolding;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 驳回商品
 */
public class GoodsOnRejectFragment extends SuperFrament implements AdapterView.OnItemClickListener {
	private View view;
	private PullToRefreshListView pullListView;
	private MySaleBookAdapter mySaleBookAdapter;
	private LinearLayout layoutSaleBookModify;
	private LinearLayout layoutSaleBookOnOrOffShelf;
	private Button btnSaleBookDelete;
	private ProgressBar progressBar;
	private ApiHelper apiHelper;
	private int pageNo = 1;
	/**
	 * Page size sent with each list request.
	 */
	private int pageNum = 20;
	private List<SaleBookHolding> saleBookHoldingList = new ArrayList<SaleBookHolding>();
	private List<Long> ids = new ArrayList<Long>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fresh layout is inflated on each call, so the views are looked up and the listeners
		// attached again every time.
		view = inflater.inflate(R.layout.fragment_goods_manage, container, false);

		findView();
		initData();
		setListener();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void findView() {
		layoutSaleBookModify = (LinearLayout) view.findViewById(R.id.layout_sale_book_modify);
		layoutSaleBookOnOrOffShelf = (LinearLayout) view.findViewById(R.id.layout_sale_book_on_or_off_shelf);
		btnSaleBookDelete = (Button) view.findViewById(R.id.btn_sale_book_delete);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.list_goods_manange);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		apiHelper = new ApiHelper(this, getActivity(), progressBar);
		mySaleBookAdapter = new MySaleBookAdapter(getActivity());
		pullListView.setAdapter(mySaleBookAdapter);
		
		getSaleBookList();
		// Hiding the on/off-shelf block leaves delete as the only action in this list.
		layoutSaleBookOnOrOffShelf.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新  
				saleBookHoldingList.clear();
				// The adapter is refreshed with the emptied list before the request, so old rows
				// disappear while page one loads.
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
				pageNo = 1;
				getSaleBookList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// On a failed reply, onApiReturn decrements pageNo, so the next pull asks for the
				// same page again.
				pageNo ++;
				getSaleBookList();
			}
		});
		btnSaleBookDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sale_book_delete:// 删除
			ids.clear();
			for (SaleBookHolding saleBookHolding : saleBookHoldingList) {
				// Status 1 marks a selected row; with no selection, nothing is sent and no message
				// appears.
				if (saleBookHolding.getStatus() == 1) {
					ids.add(saleBookHolding.getId());
				}
			}
			if (ids.size() != 0) {
				saleBookDelete(ids);
			}
			break;
		}
	}
	
	private void getSaleBookList(){
		try {
			apiHelper.getSaleBookOnLib(pageNo ,pageNum ,4);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onApiReturn(int handle, int result, String string) {
		// Page reply: the refresh indicator stops whether or not the load succeeded, and a good
		// page is appended to the rows already shown.
		if(handle == 218){
			pullListView.onRefreshComplete();
			if (result == 1) {
				List<SaleBookHolding> tempList = AppUtility.getSaleBookHoldingList().getItems();
				saleBookHoldingList.addAll(tempList);
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
			} else if (pageNo > 1) {
				pageNo--;
			}
		}
		// Reply to the delete. The server message is always shown, and on success the list is
		// reloaded from page one.
		if (handle == 244) {
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
			if (result == 1) {
				saleBookHoldingList.clear();
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
				pageNo = 1;
				getSaleBookList();
			}
		}
	}
	
	/**
	 * 进入编辑状态
	 */
	public void onEditSaleBook() {
		// Turns on the adapter's edit display and shows the bar holding the delete button.
		mySaleBookAdapter.showEdit(true);
		mySaleBookAdapter.notifyDataSetChanged();
		layoutSaleBookModify.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除
	 */
	private void saleBookDelete(List<Long> ids) {
		try {
			apiHelper.saleBookDelete(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
