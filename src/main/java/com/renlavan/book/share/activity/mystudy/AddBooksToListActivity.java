/*
 * Lets the user pick books from a paged grid and add the selected ones to the existing book list
 * passed in the "bookList" extra. init wires the views, then initData requests page pageNo of type
 * "4" books for that list's shelf. Replies arrive in onApiReturn: handle 166 appends the page to
 * tempList through updateUI, and handle 171 closes the screen with RESULT_OK once the add
 * succeeds. tempList holds every page loaded so far and backs both the adapter and select-all;
 * pulling down clears it, and pulling up advances pageNo.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.AddBooksToListAdapter;
import com.renlavan.book.share.adapter.PopAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AddBooksToListActivity extends MyActivity implements
		View.OnClickListener {
	private PullToRefreshGridView gridCollectBooks;
	private ImageView btnBack, btnEdit;
	private TextView textTitle;
	private LinearLayout layoutSearch, layoutSelectAll;
	private Button btnAll;
	private ProgressBar progress;

	private PopAdapter popAdapter;
	private AddBooksToListAdapter adapter;
	/**
	 * The most recent page only, as read from AppUtility after a successful reply.
	 */
	private List<BookList> bookLists;
	/**
	 * Every page loaded since the last pull-down, in load order; grid positions and select-all
	 * indexes point into this list.
	 */
	private List<BookList> tempList = new ArrayList<BookList>();
	private int status = 1;
	private String money = "";

	private ApiHelper apihelper;
	private List<String> removeBookidList;
	private List<String> editBookidList;
	private int finish_result = Activity.RESULT_CANCELED;
	/**
	 * True while the button shows the cancel-all label; onClick reads it to decide between
	 * selecting and clearing.
	 */
	private boolean isSelectAll = false;
	private MyStudyBookList bookList;

	private String lastestBookType;

	/**
	 * One-based page counter; pageSize is also the threshold updateUI uses to decide whether more
	 * pages can exist.
	 */
	private int pageNo = 1;
	private int pageSize = 9;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("bookList")) {
			bookList = (MyStudyBookList) intent.getSerializableExtra("bookList");
		}
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_collect_books;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnEdit = (ImageView) findViewById(R.id.btn_menu_right);
		gridCollectBooks = (PullToRefreshGridView) findViewById(R.id.grid_collect_books);
		layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		layoutSelectAll = (LinearLayout) findViewById(R.id.layout_selectall);
		btnAll = (Button) findViewById(R.id.all);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("添加书到书单");
		apihelper = new ApiHelper(AddBooksToListActivity.this, this, progress);
		btnEdit.setImageResource(R.drawable.done);
		btnEdit.setVisibility(View.VISIBLE);
		layoutSearch.setVisibility(View.GONE);
		layoutSelectAll.setVisibility(View.VISIBLE);
		adapter = new AddBooksToListAdapter(this, this);
		gridCollectBooks.setAdapter(adapter);
		// Selection state lives in the adapter's getBooleanView and getSelectData collections,
		// which the select-all helpers fill and clear directly.
		adapter.setIsEdit(true);
		adapter.notifyDataSetChanged();
		// Pulling stays off until the first page arrives; updateUI then picks the mode.
		gridCollectBooks.setMode(PullToRefreshBase.Mode.DISABLED);
		// Without a list in the intent nothing is requested and the grid stays empty.
		if (bookList != null) {
			requestLastBooks("", AppUtility.getMyStudyMo().getLibid(), "",
					"4", bookList.getShelfid());
		}
	}

	private void requestLastBooks(String typeId, String libId, String bookName,
			String type, String shelfid) {
		// Exceptions are swallowed, so a failed call leaves the grid as it was and shows no
		// message.
		try {
			apihelper
					.queryBookList(typeId, libId, bookName, type, shelfid, pageNo, pageSize);
		} catch (Exception e) {
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnAll.setOnClickListener(this);

		gridCollectBooks
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(AddBooksToListActivity.this,
								ShowBookDetailsActivity.class);
						intent.putExtra("bookList", tempList
								.get(position));
						startActivity(intent);
					}
				});
		gridCollectBooks
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 清空重新添加
						tempList.clear();
						pageNo = 1;
						requestLastBooks("", AppUtility.getMyStudyMo()
								.getLibid(), "", "4", bookList.getShelfid());
						// 全选状态为取消全选
						doCancelAll();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page number moves forward before the request; if the reply fails,
						// onApiReturn steps it back so the next pull asks for the same page again.
						pageNo += 1;
						requestLastBooks("", AppUtility.getMyStudyMo()
								.getLibid(), "", "4", bookList.getShelfid());
					}
				});
	}

	private void requestAddBooks(String shelfid,List<String>bookidList) {
		try {
			apihelper.showBookAndAddToList(shelfid,bookidList);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always reports RESULT_OK, even when nothing was added, and consumes no further
		// handling by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.all:
			if (isSelectAll) {
				doCancelAll();
			} else {
				doSelectAll();
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_menu_right:
			// The adapter's selected-id list is used as is; the add request goes out only when at
			// least one id is selected.
			editBookidList = adapter.getSelectData();
			if (editBookidList != null && editBookidList.size() > 0) {
				requestAddBooks(bookList.getShelfid(),editBookidList);
			}
			break;
		}
	}

	private void doCancelAll() {
		// Both selection collections are emptied, but the grid only redraws once
		// notifyDataSetChanged runs, which onClick does right after.
		adapter.getBooleanView().clear();
		adapter.getSelectData().clear();
		btnAll.setText(R.string.selectAll);
		isSelectAll = false;
	}

	private void doSelectAll() {
		if (CommonUtil.isNotEmpty(tempList)) {
			int count = adapter.getCount();
			int listSize = tempList.size();
			adapter.getBooleanView().clear();
			adapter.getSelectData().clear();
			// Selection is capped at the books actually held; for example, an adapter count of 12
			// with 9 books selects positions 0 to 8. Each book id becomes a string through + "".
			if (count >= listSize) {
				count = listSize;
			}
			for (int i = 0; i < count; i++) {
				adapter.getBooleanView().put(i, true);
				adapter.getSelectData().add(tempList.get(i).getBookid() + "");
			}
		}

		// The label and flag switch even when tempList is empty and nothing was selected.
		btnAll.setText(R.string.cancelAll);
		isSelectAll = true;
	}

	/**
	 * A true flag resets the button to its select-all state; false shows cancel-all.
	 */
	public void setBtnSelectAllText(boolean flag) {
		if (flag) {
			btnAll.setText(R.string.selectAll);
			isSelectAll = false;
		} else {
			btnAll.setText(R.string.cancelAll);
			isSelectAll = true;
		}
	}

	private void updateUI() {
		bookLists = AppUtility.getBookLists().getBooks();
		if (bookLists != null) {
			// A page shorter than pageSize means no more pages, e.g. 5 of 9 leaves only pull-down.
			// A full page of 9 keeps pull-up, and if no books remain, the next pull returns an
			// empty page and switches off pull-up.
			if(pageSize > bookLists.size()){
				gridCollectBooks.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				gridCollectBooks.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// Pages are appended rather than replaced; only pull-down clears tempList first.
			tempList.addAll(bookLists);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
			// A later non-empty page brings unselected books, so the button drops back to
			// select-all.
			if(bookLists.size() > 0 && pageNo > 1){
				btnAll.setText(R.string.selectAll);
				isSelectAll = false;
			}
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		// The refresh spinner is stopped for every reply, before any handle is checked.
		gridCollectBooks.onRefreshComplete();
		super.onApiReturn(handle, success, string);
		if (handle == 166) {
			if (success == 1) {
				updateUI();
			} else {
				if (pageNo > 1) {
					pageNo -= 1;
				}
				StringUtils.showMsg(AddBooksToListActivity.this,
						R.string.book_list_error);
			}
		}
		if (handle == 171) {
			if (success == 1) {
				finish_result = Activity.RESULT_OK;
				setResult(Activity.RESULT_OK);
				StringUtils.showMsg(this, "添加书成功");
				finish();
			} else {
				StringUtils.showMsg(this, string);
			}
		}
	}
}
