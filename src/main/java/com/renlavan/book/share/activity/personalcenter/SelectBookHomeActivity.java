/*
 * Shows a grid of the user's borrowed books filtered for one of two home services, chosen by the
 * boolean "returnBookHome" intent extra, and hands the selection back to the caller. init reads
 * the extra, binds views, fills the grid from the borrow list held in AppUtility, and wires the
 * two clickable views. Confirming puts the selected item ids in the result intent and stores the
 * adapter's order list in AppUtility's shared receive-order holder, then finishes with RESULT_OK.
 * Back finishes with no result set.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.ReturnBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class SelectBookHomeActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack;
	private GridView selectBookGrid;
	private ReturnBooksAdapter adapter;
	private TextView textEdit, textTitle;
	/**
	 * True selects the pick-up title and filter; false, also used when the extra is absent,
	 * selects the delivery ones.
	 */
	private boolean returnBookHome = false;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(this.getContainerView());
		final Intent intent = getIntent();
		if (intent.hasExtra("returnBookHome")) {
			returnBookHome = intent.getBooleanExtra("returnBookHome", false);
		}
		// The extra must be read before initData, which branches on it for both the title and the
		// filter.
		this.findView();
		this.initData();
		this.setLstener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_select_book_home;
	}

	private void findView() {
		btnBack = (ImageView) this.findViewById(R.id.btn_menu_left);
		textEdit = (TextView) this.findViewById(R.id.text_edit);
		textTitle = (TextView) this.findViewById(R.id.text_title);
		selectBookGrid = (GridView) this.findViewById(R.id.select_return_book_grid);
	}

	private void initData() {
		this.getActionBar().hide();
		this.textEdit.setText("确认");
		if (returnBookHome) {
			this.textTitle.setText("上门取书");
		} else {
			this.textTitle.setText("送书上门");
		}
		
		this.adapter = new ReturnBooksAdapter(SelectBookHomeActivity.this);
		this.selectBookGrid.setAdapter(this.adapter);
		// Only the filtered part of this list reaches the adapter; if no borrow passes the filter
		// the grid is empty.
		final List<BorrowInfo> borrowInfoList = AppUtility.getMyBorrow()
				.getItems();
		if (returnBookHome) {
			this.adapter.setData(getReturnHomeBookList(borrowInfoList));
		} else {
			this.adapter.setData(getSendHomeBookList(borrowInfoList));
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
			
		// 选择书籍按钮
		case R.id.text_edit:
			final Intent intent = new Intent();
			intent.putStringArrayListExtra("itemidLst", adapter.getItemidLst());
			// The order list travels through the shared holder, not the intent, so the caller has
			// to read it from AppUtility.
			AppUtility.getReceiveBookOrderDTOList().setItem(
					adapter.getOrderLst());
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	private void setLstener() {
		this.btnBack.setOnClickListener(this);
		this.textEdit.setOnClickListener(this);
	}
	
	/**获得可以送书上门的书籍*/
	private List<BorrowInfo> getSendHomeBookList(List<BorrowInfo> borrowInfoList) {
		final List<BorrowInfo> sendHomeBookList = new ArrayList<BorrowInfo>();
		for (BorrowInfo borrowInfo : borrowInfoList) {
			final int state = borrowInfo.getState();
			
			// Keeps a borrow only if its state is 2, 5, 6 or 10, its book type is not 4 and its
			// delivery type is not "2". For example, a state-5, type-1 borrow with delivery type
			// "1" is kept.
			if (state == 2 || state == 5 || state == 6 || state == 10) {
				if (borrowInfo.getBookType() != 4) {
					if (!borrowInfo.getDelivertype().equals("2")) {
						sendHomeBookList.add(borrowInfo);
					}
				}
			}
		}
		return sendHomeBookList;
	}
	
	/**获得可以上门取书的书籍*/
	private List<BorrowInfo> getReturnHomeBookList(List<BorrowInfo> borrowInfoList) {
		final List<BorrowInfo> sendHomeBookList = new ArrayList<BorrowInfo>();
		for (BorrowInfo borrowInfo : borrowInfoList) {
			final int state = borrowInfo.getState();
			
			// Same nested checks as the delivery filter, but only states 1 and 3 pass and delivery
			// type "3" is excluded, so a state-2 borrow never appears here.
			if (state == 1 || state == 3) {
				if (borrowInfo.getBookType() != 4) {
					if (!borrowInfo.getDelivertype().equals("3")) {
						sendHomeBookList.add(borrowInfo);
					}
				}
			}
		}
		return sendHomeBookList;
	}

}
