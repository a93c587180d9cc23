/*
 * Loads one page of sale-book holdings (list filter 1) into a pull-to-refresh list and deletes the
 * ones marked with status 1. onCreateView runs findView, initData and setListener in that order,
 * because initData needs the found views and sends the first request. Replies arrive later through
 * onApiReturn. Handle 218 appends the page held by AppUtility to saleBookHoldingList, which is the
 * adapter's data. Handle 244 shows the server message and, on success, empties and reloads the
 * list.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MySaleBookAdapter;
import com.renlavan.book.share.data.SaleBookHolding;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

/**待审
 * 
 */
public class GoodsOnReviewFragment extends SuperFrament implements AdapterView.OnItemClickListener{
	/**
	 * Root of the inflated layout; findView looks up every widget from it, so it must be set
	 * before findView runs.
	 */
	private View view;
	private PullToRefreshListView pullListView;
	private ProgressBar progressBar;
	private MySaleBookAdapter mySaleBookAdapter;
	
	private LinearLayout layoutSaleBookModify,layoutSaleBookOnOrOffShelf;
	private Button btnSaleBookDelete;
	
	private ApiHelper apiHelper;
	/**
	 * Only page 1 is ever requested here, since nothing in this class changes pageNo; pageNum asks
	 * for 20 rows per page.
	 */
	private int pageNo = 1,pageNum=20;
	/**
	 * Shared with the adapter through setData; pages are appended to it, and it is cleared only
	 * after a successful delete.
	 */
	private List<SaleBookHolding> saleBookHoldingList = new ArrayList<SaleBookHolding>();
	/**
	 * Reused buffer, rebuilt on every delete click.
	 */
	private List<Long> ids = new ArrayList<Long>();
	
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
		layoutSaleBookOnOrOffShelf=(LinearLayout) view.findViewById(R.id.layout_sale_book_on_or_off_shelf);
		btnSaleBookDelete=(Button) view.findViewById(R.id.btn_sale_book_delete);
 
		pullListView=(PullToRefreshListView) view.findViewById(R.id.list_goods_manange);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		// The fragment is passed as the callback, so every reply comes back through onApiReturn.
		apiHelper = new ApiHelper(this, getActivity(), progressBar);
		mySaleBookAdapter = new MySaleBookAdapter(getActivity());
		pullListView.setAdapter(mySaleBookAdapter);
		getSaleBookList();
		
		// The layout is shared with the on-sale screen; hiding this row leaves delete as the only
		// action here.
		layoutSaleBookOnOrOffShelf.setVisibility(View.GONE);
	}
	
	
	@Override
	public void setListener() {
		btnSaleBookDelete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_sale_book_delete:
				// Clearing first keeps ids from an earlier click from being sent again.
				ids.clear();
				for (SaleBookHolding saleBookHolding : saleBookHoldingList) {
					if(saleBookHolding.getStatus()==1){
						ids.add(saleBookHolding.getId());
					} 
				}
				// With nothing marked, no request is made and no message is shown.
				if(ids.size()!=0){
					saleBookDelete(ids);
				}
				break;
		}
	}

	private void getSaleBookList(){
		try {
			apiHelper.getSaleBookOnLib(pageNo, pageNum, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onApiReturn(int handle, int result, String string) {
		if(handle==218){
			// Stopped before the result is checked, so a failed load does not leave the indicator
			// spinning.
			pullListView.onRefreshComplete();
			if (result == 1){
				List<SaleBookHolding> tempList=AppUtility.getSaleBookHoldingList().getItems();
				saleBookHoldingList.addAll(tempList);
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
			}
		}
		
		if(handle==244){
			// The server's message is shown whether or not the delete succeeded.
			Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
			if (result == 1){
				// Emptying before the reload drops the deleted rows and keeps page 1 from being
				// appended on top of the old rows.
				saleBookHoldingList.clear();
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
				getSaleBookList();
			}
		}
	}
	
	/**
	 * 编辑显示出删除按钮
	 */
	public void onEditSaleBook() {
		// Puts the adapter into edit mode and shows the bar that holds the delete button.
		mySaleBookAdapter.showEdit(true);
		mySaleBookAdapter.notifyDataSetChanged();
		layoutSaleBookModify.setVisibility(View.VISIBLE);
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

}
