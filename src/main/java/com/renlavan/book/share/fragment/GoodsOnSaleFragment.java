/*
 * Shows sale-book holdings fetched with list filter 2 in a paged pull-to-refresh list, and lets
 * the ones with status 1 be withdrawn or deleted. Setup runs findView, initData and setListener in
 * that order. Pulling down clears the list and reloads page 1. Pulling up advances pageNo, and
 * onApiReturn appends the returned page or undoes the advance if the load failed. A successful
 * withdraw (handle 233) or delete (handle 244) resets to page 1 and reloads. All of these paths
 * share saleBookHoldingList, which is also the adapter's data.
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

/**在售
 * 
 */
public class GoodsOnSaleFragment extends SuperFrament implements AdapterView.OnItemClickListener{
	private View view;
	private PullToRefreshListView pullListView;
	private ProgressBar progressBar;
	private MySaleBookAdapter mySaleBookAdapter;
	
	private LinearLayout layoutSaleBookModify;
	private Button btnSaleBookOnOrOffShelf,btnSaleBookDelete;
	
	private ApiHelper apiHelper;
	/**
	 * pageNo is the page most recently requested. Pull-up raises it, a failed load lowers it
	 * again, and pull-down or a successful change resets it to 1. pageNum is the page size.
	 */
	private int pageNo = 1,pageNum=20;
	/**
	 * Accumulates every loaded page in order; it is emptied before any reload from page 1 so rows
	 * are not doubled.
	 */
	private List<SaleBookHolding> saleBookHoldingList = new ArrayList<SaleBookHolding>();
	
	private List<Long> ids=new ArrayList<Long>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_goods_manage,container,false);
		
		findView();
		
		initData();
		
		setListener();
		
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	@Override
	public void findView() {
		layoutSaleBookModify=(LinearLayout) view.findViewById(R.id.layout_sale_book_modify);
		btnSaleBookOnOrOffShelf = (Button) view.findViewById(R.id.btn_sale_book_on_or_off_shelf);	
		btnSaleBookDelete=(Button) view.findViewById(R.id.btn_sale_book_delete);
		
		pullListView=(PullToRefreshListView) view.findViewById(R.id.list_goods_manange);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		apiHelper = new ApiHelper(this, getActivity(), progressBar);
		mySaleBookAdapter = new MySaleBookAdapter(getActivity());
		pullListView.setAdapter(mySaleBookAdapter);
		getSaleBookList();
		
		// The label is set in code because this layout is also inflated by GoodsOnReviewFragment,
		// which hides this row instead.
		btnSaleBookOnOrOffShelf.setText("下架");
	}
	
	
	@Override
	public void setListener() {
		btnSaleBookOnOrOffShelf.setOnClickListener(this);	
		btnSaleBookDelete.setOnClickListener(this);	
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is emptied before pageNo is reset, so the page-1 reply replaces the
				// rows rather than adding to them.
				saleBookHoldingList.clear();
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
				pageNo = 1;
				getSaleBookList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after page 3 has loaded, a pull-up asks for page 4; if that load fails,
				// onApiReturn puts pageNo back to 3, so the next pull asks for 4 again.
				pageNo++;
				getSaleBookList();				
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_sale_book_on_or_off_shelf:
				// Only holdings whose status is 1 are sent; the buffer is cleared first so ids
				// from an earlier click are not repeated.
				ids.clear();
				for (SaleBookHolding saleBookHolding : saleBookHoldingList) {
					if(saleBookHolding.getStatus()==1){
						ids.add(saleBookHolding.getId());
					} 
				}

				if(ids.size()!=0){
					saleBookWithDraw(ids);
				}else{
					// Withdraw with nothing marked tells the user to choose items first; delete
					// below just does nothing in that case.
					Toast.makeText(getActivity(), "请先选择所选商品", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.btn_sale_book_delete:
				ids.clear();
				for (SaleBookHolding saleBookHolding : saleBookHoldingList) {
					if(saleBookHolding.getStatus()==1){
						ids.add(saleBookHolding.getId());
					} 
				}
				
				if(ids.size()!=0){
					saleBookDelete(ids);
				}
				break;
		}
	}

	private void getSaleBookList(){
		try {
			apiHelper.getSaleBookOnLib(pageNo, pageNum, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onApiReturn(int handle, int result, String string) {
		if(handle==218){
			// Called on every list reply so the pull indicator stops even when the load fails.
			pullListView.onRefreshComplete();
			if (result == 1){
				List<SaleBookHolding> tempList=AppUtility.getSaleBookHoldingList().getItems();
				saleBookHoldingList.addAll(tempList);
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
			}else if (pageNo > 1){
				pageNo--;
			}
		}
		
		// Withdraw and delete are handled alike: the server text is shown, and only success
		// triggers a full reload.
		if(handle==233 || handle==244){
			// The server's message is shown whether or not the withdraw or delete succeeded.
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
			if (result == 1){
				saleBookHoldingList.clear();
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
				// The reload starts again from page 1 because rows may have left the list, which
				// shifts later pages.
				pageNo = 1;
				getSaleBookList();
			}
		}
	}
	
	/**
	 * 编辑显示出删除按钮
	 */
	public void onEditSaleBook() {
		// Switches the adapter to edit mode and shows the bar holding the withdraw and delete
		// buttons.
		mySaleBookAdapter.showEdit(true);
		mySaleBookAdapter.notifyDataSetChanged();
		layoutSaleBookModify.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 书籍状态下架
	 * @param ids
	 */
	private void saleBookWithDraw(List<Long> ids) {
		try {
			apiHelper.saleBookWithDraw(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 书籍状态删除
	 * @param ids
	 */
	private void saleBookDelete(List<Long> ids) {
		try {
			apiHelper.saleBookDelete(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saleBookNormalSearch() {
		
	}

}
