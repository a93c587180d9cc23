/*
 * Shows either the books still to borrow (type "PrepareBook", the default) or the books already
 * borrowed, each with its own list and adapter, paged in a pull-to-refresh list. Intent extras can
 * replace the library id, the edit flag and the user id; without "userid" the logged-in user's id
 * is used when one exists. Each page load also asks for the user's unapproved images. Replies
 * arrive in onApiReturn by handle: 176 for a to-borrow page, 177 for a borrowed page and 200 for
 * images, which are copied onto loaded books with the same book id. A RESULT_OK back from a book's
 * details reloads the to-borrow list and sets finish_result.
 */
package com.renlavan.book.share.activity.mystudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyStudyBooksAdapter;
import com.renlavan.book.share.adapter.MyStudyBorrowedBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.BorrowBook;
import com.renlavan.book.share.data.UnapproveImage;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的学圈藏书室 > 已借阅 和 可借阅书籍
 */
public class MyStudyBorrowBookListActivity extends MyActivity implements
		View.OnClickListener {

	private ListView bookListview;
	private MyStudyBorrowedBooksAdapter borrowedListAdapter;
	private MyStudyBooksAdapter canBorrowListAdapter;
	private PullToRefreshListView pullListView;
	private ImageView btnBack;
	private TextView textTitle;
	private ProgressBar progress;
	private ApiHelper apihelper = null;
	/**
	 * Any value other than "PrepareBook" selects the borrowed-books mode.
	 */
	private String type = "PrepareBook";
	private int finish_result = RESULT_CANCELED;
	/**
	 * Read from AppUtility when the activity object is built; the "libid" extra replaces it in
	 * init.
	 */
	private String libid = AppUtility.getMyStudyMo().getLibid();
	/**
	 * Passed to the details screen as "edit"; true unless the intent says otherwise.
	 */
	private Boolean mEdit = true;
	/**
	 * Sent only with the to-borrow query; stays empty if there is neither an extra nor a logged-in
	 * user.
	 */
	private String userid = "";
	private int pageNo = 1;
	private int pageSize = 10;
	private List<BookList> prepareBorrowBookList = new ArrayList<BookList>();
	/** 已经借阅的图书列表 */
	private List<BorrowBook> borrowBooksList = new ArrayList<BorrowBook>();

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		// Each extra is optional; a missing one keeps the field's default.
		if (intent != null && intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent != null && intent.hasExtra("libid")) {
			libid = intent.getStringExtra("libid");
		}
		if (intent != null && intent.hasExtra("edit")) {
			mEdit = intent.getBooleanExtra("edit", true);
		}
		if (intent != null && intent.hasExtra("userid")) {
			userid = intent.getStringExtra("userid");
		} else {
			if (AppUtility.user != null) {
				userid = AppUtility.user.getUserId();
			}
		}
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_recommend;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		pullListView = (PullToRefreshListView) findViewById(R.id.list_recommed);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		apihelper = new ApiHelper(this, this, progress);
		bookListview = pullListView.getRefreshableView();
		// Only the adapter for the chosen mode is created and the other stays null; later code
		// uses those null checks to tell the modes apart.
		if (type != null && "PrepareBook".equals(type)) {
			// 待借阅图书
			textTitle.setText("待借图书");
			canBorrowListAdapter = new MyStudyBooksAdapter(this);
			bookListview.setAdapter(canBorrowListAdapter);
			requestPrepareBorrowBook();
			getUnapproveImage();
		} else {
			// 已借阅图书
			textTitle.setText("已借图书");
			borrowedListAdapter = new MyStudyBorrowedBooksAdapter(this, this);
			bookListview.setAdapter(borrowedListAdapter);
			requestBorrowedBook();
			getUnapproveImage();
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Back to page 1, clearing the held rows so the new first page replaces
						// them.
						pageNo = 1;
						if (type != null && "PrepareBook".equals(type)) {
							prepareBorrowBookList.clear();
							requestPrepareBorrowBook();
							getUnapproveImage();
						} else {
							borrowBooksList.clear();
							requestBorrowedBook();
							getUnapproveImage();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Nothing is cleared here, so the next page is added after the rows
						// already held.
						pageNo++;
						if (type != null && "PrepareBook".equals(type)) {
							requestPrepareBorrowBook();
							getUnapproveImage();
						} else {
							requestBorrowedBook();
							getUnapproveImage();
						}
					}
				});
		bookListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						MyStudyBorrowBookListActivity.this,
						ShowBookDetailsActivity.class);
				// 待借阅图书
				if (canBorrowListAdapter != null) {
					BookList book = prepareBorrowBookList
							.get(position - 1);
					intent.putExtra("bookList", book);
					intent.putExtra("edit", mEdit);
					intent.putExtra("otherlibid", libid);
					// Request code 12 comes back to onActivityResult, which reloads on RESULT_OK.
					startActivityForResult(intent, 12);
				}
			}
		});
	}

	/** 获取待借阅的图书列表 */
	private void requestPrepareBorrowBook() {
		try {
			apihelper.queryPrePareBorrowBook(libid, pageNo, pageSize, userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取已借阅的图书列表 */
	private void requestBorrowedBook() {
		try {
			apihelper.queryBorrowBook(libid, pageNo, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 刷新可借阅图书的列表 */
	private void updatePrepareBorrowBook() {
		List<BookList> prepareBorrowBook = AppUtility.getPrepareBorrowBooks()
				.getBookLists();
		prepareBorrowBookList.addAll(prepareBorrowBook);
		canBorrowListAdapter.setData(prepareBorrowBookList);
		canBorrowListAdapter.notifyDataSetChanged();
		// Load-more is offered only when a full page came back: with pageSize 10, 10 books give
		// BOTH and 4 give PULL_FROM_START.
		if (prepareBorrowBook != null && prepareBorrowBook.size() == pageSize) {
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/** 刷新已借阅的图书 */
	private void updateBorrowedBook() {
		List<BorrowBook> borrowBooks = AppUtility.getBorrowBooks()
				.getBookLists();
		borrowBooksList.addAll(borrowBooks);
		borrowedListAdapter.setData(borrowBooksList);
		borrowedListAdapter.notifyDataSetChanged();
		if (borrowBooks != null && borrowBooks.size() == pageSize) {
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		pullListView.onRefreshComplete();
		if (handle == 176) {
			pullListView.onRefreshComplete();
			if (success == 1) {
				updatePrepareBorrowBook();
			} else if (pageNo > 1) {
				pageNo--;
			} else {
				canBorrowListAdapter.setData(null);
				canBorrowListAdapter.notifyDataSetChanged();
			}
		}
		if (handle == 177) {
			pullListView.onRefreshComplete();
			if (success == 1) {
				updateBorrowedBook();
			} else if (pageNo > 1) {
				pageNo--;
			} else {
				borrowedListAdapter.setData(null);
				borrowedListAdapter.notifyDataSetChanged();
			}
		}
		// Each unapproved image sets its picture on every held book with a matching book id, in
		// both lists. Only books held when this reply is handled are updated, and each page load
		// sends a new image request.
		if (handle == 200) {
			if (success == 1) {
				List<UnapproveImage> unapproveImage = AppUtility
						.getUnapproveImageList().getList();
				for (UnapproveImage m : unapproveImage) {
					for (BookList n : prepareBorrowBookList) {
						if (m.getBookid().equals(n.getBookid())) {
							n.setBookjpgs(m.getPic());
						}
					}
				}
				// 只有当前类型对应的适配器已创建
				if (canBorrowListAdapter != null) {
					canBorrowListAdapter.notifyDataSetChanged();
				}
				for (UnapproveImage m : unapproveImage) {
					for (BorrowBook n : borrowBooksList) {
						if (m.getBookid().equals(n.getBookid())) {
							n.setBookjpgs(m.getPic());
						}
					}
				}
				if (borrowedListAdapter != null) {
					borrowedListAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			// RESULT_CANCELED unless a book's details returned RESULT_OK.
			setResult(finish_result);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 12:
			if (resultCode == RESULT_OK) {
				// 刷新待借图书
				finish_result = RESULT_OK;
				// Clears the list and starts again from page 1 so changes made in the details
				// screen show up.
				prepareBorrowBookList.clear();
				pageNo = 1;
				requestPrepareBorrowBook();
				getUnapproveImage();
			}
			break;
		default:
			break;
		}
	}

	/** 获取用户未审核的图片 */
	public void getUnapproveImage() {
		// A JSONException is only printed, and no image reply follows.
		try {
			apihelper.getUnapproveImage();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
