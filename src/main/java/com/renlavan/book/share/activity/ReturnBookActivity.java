/*
 * Sets up a return-book page. init loads the layout, binds the title, message text, book grid and
 * two buttons, then fills in the title and attaches an empty ReturnBooksAdapter to the grid. It
 * finally registers this activity as click listener for the back, home and return buttons. In
 * onClick only the back button id has a case, which closes the activity.
 */
package com.renlavan.book.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.ReturnBooksAdapter;
import com.renlavan.book.share.base.MyActivity;

// 还书页面
public class ReturnBookActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack;// 返回按钮

	private TextView textTitle;// 标题内容

	private TextView textReturnBookMsg;// 还书信息
	
	private ReturnBooksAdapter adapter;

	private GridView returnBookGrid;// 显示所借的书籍

	private Button btnHomeReturn;// 回到首页

	private Button btnReturnBook;// 还书

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_return_book;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textReturnBookMsg = (TextView) findViewById(R.id.text_return_book_msg);
		returnBookGrid = (GridView) findViewById(R.id.return_book_grid);
		btnHomeReturn = (Button) findViewById(R.id.btn_home_return_book);
		btnReturnBook = (Button) findViewById(R.id.btn_return_book);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("\u8fd8\u4e66");
		// Created without data here, so the grid starts empty and nothing in this class fills it.
		adapter =  new ReturnBooksAdapter(this);
		returnBookGrid.setAdapter(adapter);
	}

	private void setListener() {
		// All three buttons share this activity as listener, so onClick tells them apart by view
		// id.
		btnBack.setOnClickListener(this);
		btnHomeReturn.setOnClickListener(this);
		btnReturnBook.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			this.finish();
			break;
		}
	}

}
