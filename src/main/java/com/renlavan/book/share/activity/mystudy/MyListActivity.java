/*
 * Shows the book lists for the library id from AppUtility.getMyStudyMo() in a pull-to-refresh
 * list, fetched a page at a time through ApiHelper. Replies come back in onApiReturn, keyed by
 * handle: 165 for a page of lists and 180 for a delete. Pages pile up in tempList, and pageNo and
 * loadingMore let a failed load-more be undone. A tap opens the detail screen, a long-press offers
 * edit or delete, and the add button opens the add screen; a successful result from any of these
 * reloads the list and sets finish_result to RESULT_OK.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的书单
 */
public class MyListActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnBack, btnAdd;
	private LinearLayout layoutSearch;
	private ListView list;
	private PullToRefreshListView listBooks;
	private TextView textTitle;
	private ProgressBar progress;
	/**
	 * pageNo is the last page asked for, starting at 1; finish_result becomes RESULT_OK after a
	 * successful add, a successful detail or edit result, or a successful delete here.
	 */
	private int pageNo = 1, pageSize = 10, finish_result = RESULT_CANCELED;
	/**
	 * Set when the page asked for is above 1; onApiReturn reads it after a failed page load to
	 * choose between rolling back and pull-down only.
	 */
	private boolean loadingMore;
	private MyBooksAdapter adapter;
	private List<MyStudyBookList> tempList = new ArrayList<MyStudyBookList>();
	private ApiHelper apihelper;
	/**
	 * The row picked by the last long-press; it is removed from tempList when reply 180 succeeds.
	 */
	private MyStudyBookList deleteBl;
	/** 要删除的书单 */
	private List<String> deleteBookList = new ArrayList<String>();
	/**
	 * Kept in a field so a new long-press can dismiss a dialog that is still showing.
	 */
	private AlertDialog dialog;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Order matters: setListener uses list, which initData takes from listBooks, so the
		// listeners must come last.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_my_books;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnAdd = (ImageView) findViewById(R.id.btn_menu_right);
		layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		listBooks = (PullToRefreshListView) findViewById(R.id.list_my_books);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		layoutSearch.setVisibility(View.GONE);
		apihelper = new ApiHelper(this, this, progress);
		textTitle.setText("我的书单");
		btnAdd.setImageResource(R.drawable.add);
		btnAdd.setVisibility(View.VISIBLE);
		list = listBooks.getRefreshableView();
		adapter = new MyBooksAdapter(this);
		list.setAdapter(adapter);
		// Pulling stays off until the first reply; updateBookList or onApiReturn then sets a mode.
		listBooks.setMode(PullToRefreshBase.Mode.DISABLED);
		requestBookList(AppUtility.getMyStudyMo().getLibid(), 0, pageNo,
				pageSize);
	}

	/**
	 * Every caller here passes 0 for istime. Exceptions from sending are swallowed, and the result
	 * only arrives later in onApiReturn.
	 */
	private void requestBookList(String libId, int istime, int currPage,
			int pagesize) {
		loadingMore = currPage > 1;
		try {
			apihelper.queryMyStudyBookList(libId, istime, currPage, pagesize);
		} catch (Exception e) {
		}

	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		listBooks
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Cleared before the request so the new first page replaces the old rows instead
				// of being added after them.
				tempList.clear();
				pageNo = 1;
				requestBookList(AppUtility.getMyStudyMo()
						.getLibid(), 0, pageNo, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request; onApiReturn decrements it again if that page fails.
				pageNo++;
				requestBookList(AppUtility.getMyStudyMo()
						.getLibid(), 0, pageNo, pageSize);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent(MyListActivity.this,
						MyListDetailActivity.class);
				// The pull-to-refresh ListView puts its header at position 0, so row position 1
				// maps to tempList index 0.
				detailIntent.putExtra("bookList", tempList.get(position - 1));
				detailIntent.putExtra("position", position);
				detailIntent.putExtra("pageNo", pageNo);
				startActivityForResult(detailIntent, 15);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Exactly one shelf id is sent per long-press; clearing drops the id from any
				// earlier press.
				deleteBookList.clear();
				deleteBl = tempList.get(position - 1);
				deleteBookList.add(deleteBl.getShelfid());
				showDialog(deleteBl, deleteBookList);
				return true;
			}
		});

	}

	// 显示提示框
	private void showDialog(final MyStudyBookList deleteBl,
			final List<String> shelfidList) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Reuses another dialog layout, hides its message text and relabels its two action buttons
		// as edit and delete.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_paydebt_dialog, null);
		TextView textMsg = (TextView)dialogView.findViewById(R.id.text_alert_msg);
		textMsg.setVisibility(View.GONE);
		builder.setView(dialogView);
		final Button btnEdit = (Button) dialogView
				.findViewById(R.id.btn_alipay);
		btnEdit.setText("编辑");
		final Button btnDelete = (Button) dialogView
				.findViewById(R.id.btn_balance);
		btnDelete.setText("删除");
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent editIntent = new Intent(MyListActivity.this,
						AddMyListActivity.class);
				editIntent.putExtra("bookList", deleteBl);
				// The edit screen reports back under request code 15, like the detail screen, so
				// both share one reload branch.
				startActivityForResult(editIntent, 15);
				dialog.dismiss();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row stays in the list until reply 180 confirms the delete.
				requestDeleteBookList(shelfidList);
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// Back and outside touches are ignored, so only the three buttons close the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	// 删除书单
	private void requestDeleteBookList(List<String> shelfidList) {
		try {
			apihelper.queryDeleteBookList(shelfidList);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			// Stays RESULT_CANCELED unless an add, edit or delete succeeded, so the caller can
			// tell whether to reload.
			setResult(finish_result);
			finish();
			break;
		case R.id.btn_menu_right:
			Intent addIntent=new Intent(this, AddMyListActivity.class);
			// Request code 8 marks the add screen in onActivityResult.
			startActivityForResult(addIntent, 8);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 添加书单
		case 8:
			if (resultCode == RESULT_OK) {
				finish_result = RESULT_OK;
				pageNo = 1;
				tempList.clear();
				requestBookList(AppUtility.getMyStudyMo()
						.getLibid(), 0, pageNo, pageSize);
			}
			break;
		case 15:// 修改或删除带回的数据
			if (resultCode == RESULT_OK) {
				finish_result = RESULT_OK;
				tempList.clear();
				// Reloads all rows shown so far in one request, keeping pageNo. For example, with
				// pageNo 3 this asks for page 1 with size 30, and the next load-more asks for page
				// 4 of 10.
				requestBookList(AppUtility.getMyStudyMo().getLibid(), 0,1,pageNo*pageSize);
			}
			break;
		default:
			break;
		}
	}

	// 刷新书单列表
	private void updateBookList() {
		List<MyStudyBookList> bookLists = AppUtility.getMyStudyBookLists()
				.getBookLists();
		if (bookLists != null) {
			// More pages are offered only when the reply is non-empty and a multiple of pageSize.
			// With pageSize 10, 10 or 30 rows give BOTH, 7 rows give PULL_FROM_START, and empty
			// gives PULL_FROM_START. A null list leaves the mode and rows unchanged.
			if (!bookLists.isEmpty() && bookLists.size() % pageSize == 0) {
				listBooks.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listBooks.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// Appends to the pages already held; the adapter is given the same tempList each time.
			tempList.addAll(bookLists);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// Ends the refresh indicator on every reply, whatever its handle.
		listBooks.onRefreshComplete();
		if (handle == 165) {
			if (success == 1) {
				updateBookList();
			} else {
				// A failed load-more puts pageNo back and keeps pull-up on so it can be retried; a
				// failed first page allows pull-down only.
				if (loadingMore && pageNo > 1) {
					pageNo--;
					listBooks.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listBooks.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}
		if (handle == 180) {
			if(success==1){
				StringUtils.showMsg(this, string);
				// Removes the long-pressed object itself from tempList, then redraws.
				tempList.remove(deleteBl);
				adapter.setData(tempList);
				adapter.notifyDataSetChanged();
				finish_result = RESULT_OK;
			}else{
				StringUtils.showMsg(this, string);
			}
		}
	}

}
