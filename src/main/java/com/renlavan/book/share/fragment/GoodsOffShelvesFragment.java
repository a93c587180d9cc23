/*
 * Lists sale-book holdings fetched from getSaleBookOnLib with 3 as its third argument, in pages of
 * 20, and lets the user put selected rows on sale or delete them. Pull gestures load pages into
 * saleBookHoldingList, which the adapter shows, and the list reply (handle 218) appends a page or
 * undoes the page step on failure. onEditSaleBook, called from outside, reveals the action
 * buttons. Each action sends the ids of rows whose status is 1, and a successful reply (handle 234
 * or 244) clears the list and reloads it from page one.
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
 * 下架商品
 */
public class GoodsOffShelvesFragment extends SuperFrament implements
		AdapterView.OnItemClickListener {
	private View view;
	private PullToRefreshListView pullListView;
	private MySaleBookAdapter mySaleBookAdapter;
	private LinearLayout layoutSaleBookModify;
	private Button btnSaleBookOnOrOffShelf;
	private Button btnSaleBookDelete;
	private ProgressBar progressBar;
	private ApiHelper apiHelper;
	private int pageNo = 1;
	/**
	 * Page size sent with each list request.
	 */
	private int pageNum = 20;
	private List<SaleBookHolding> saleBookHoldingList = new ArrayList<SaleBookHolding>();
	/**
	 * Reused buffer of selected ids; it is cleared at the start of each button click.
	 */
	private List<Long> ids = new ArrayList<Long>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_goods_manage, container,
				false);

		// The layout is inflated again on every call, so the views are looked up and wired again
		// each time.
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
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.list_goods_manange);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		layoutSaleBookModify = (LinearLayout) view
				.findViewById(R.id.layout_sale_book_modify);
		btnSaleBookOnOrOffShelf = (Button) view
				.findViewById(R.id.btn_sale_book_on_or_off_shelf);
		btnSaleBookDelete = (Button) view.findViewById(R.id.btn_sale_book_delete);
	}

	@Override
	public void initData() {
		apiHelper = new ApiHelper(this, getActivity(), progressBar);
		mySaleBookAdapter = new MySaleBookAdapter(getActivity());
		pullListView.setAdapter(mySaleBookAdapter);

		getSaleBookList();
		// In this list, the shared action button is labelled for putting goods on sale.
		btnSaleBookOnOrOffShelf.setText("上架");
	}

	@Override
	public void setListener() {
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						saleBookHoldingList.clear();
						// The adapter is refreshed with the emptied list before the request, so
						// stale rows vanish at once; the reply then appends page one.
						mySaleBookAdapter.setData(saleBookHoldingList);
						mySaleBookAdapter.notifyDataSetChanged();
						pageNo = 1;
						getSaleBookList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If this next page fails, onApiReturn steps pageNo back so the next pull
						// asks for it again.
						pageNo++;
						getSaleBookList();
					}
				});
		btnSaleBookOnOrOffShelf.setOnClickListener(this);
		btnSaleBookDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sale_book_on_or_off_shelf:// 上架
			ids.clear();
			// Rows whose status is 1 are the selected ones; with none selected, a toast asks the
			// user to choose goods first.
			for (SaleBookHolding saleBookHolding : saleBookHoldingList) {
				if (saleBookHolding.getStatus() == 1) {
					ids.add(saleBookHolding.getId());
				}
			}
			if (ids.size() != 0) {
				saleBookSaling(ids);
			} else {
				Toast.makeText(getActivity(), "请先选择所选商品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_sale_book_delete:// 删除
			ids.clear();
			for (SaleBookHolding saleBookHolding : saleBookHoldingList) {
				if (saleBookHolding.getStatus() == 1) {
					ids.add(saleBookHolding.getId());
				}
			}
			// Delete with no selected rows sends nothing and shows no message.
			if (ids.size() != 0) {
				saleBookDelete(ids);
			}
			break;
		default:
			break;
		}
	}

	private void getSaleBookList() {
		try {
			apiHelper.getSaleBookOnLib(pageNo, pageNum, 3);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		// List page reply: the refresh indicator stops, then the page is appended on success or
		// the page step is undone on failure.
		if (handle == 218) {
			pullListView.onRefreshComplete();
			if (result == 1) {
				List<SaleBookHolding> tempList = AppUtility
						.getSaleBookHoldingList().getItems();
				saleBookHoldingList.addAll(tempList);
				mySaleBookAdapter.setData(saleBookHoldingList);
				mySaleBookAdapter.notifyDataSetChanged();
			} else if (pageNo > 1) {
				pageNo--;
			}
		}
		// Replies to the two actions. The server message is always shown, and on success the list
		// is rebuilt from page one.
		if (handle == 234 || handle == 244) {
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
		// Turns on the adapter's edit display and shows the bar holding the action buttons.
		mySaleBookAdapter.showEdit(true);
		mySaleBookAdapter.notifyDataSetChanged();
		layoutSaleBookModify.setVisibility(View.VISIBLE);
	}

	/**
	 * 上架接口
	 */
	private void saleBookSaling(List<Long> ids) {
		try {
			apiHelper.saleBookSaling(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
