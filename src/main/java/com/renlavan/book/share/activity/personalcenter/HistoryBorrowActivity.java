/*
 * Shows a title bar over a sticky-header grid of past borrowings. The grid is backed by a
 * HistoryBorrowAdapter built from this activity alone; no list is passed to it or fetched here.
 * The back button is the only listener and simply closes the screen.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.HistoryBorrowAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * @Description: 历史借阅界面
 * 
 */

public class HistoryBorrowActivity extends MyActivity implements
		View.OnClickListener {

	// 标题
	private ImageView btnBack;
	private TextView textTitle;

	// 历史借阅列表
	private StickyGridHeadersGridView historyGrid;
	
	private HistoryBorrowAdapter adapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		// findView must run first because initData and setListener use the views it binds.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_history_borrow;
	}

	// 初始化view
	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		historyGrid = (StickyGridHeadersGridView) findViewById(R.id.history_borrow_grid);
	}

	// 初始化数据
	private void initData() {
		getActionBar().hide();
		textTitle.setText("历史借阅");
		adapter = new HistoryBorrowAdapter(this);
		// The adapter is attached once here and never replaced or refreshed from this class.
		historyGrid.setAdapter(adapter);
	}

	// 控件监听
	private void setListener() {
		btnBack.setOnClickListener(this);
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
}
