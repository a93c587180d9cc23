/*
 * Shows the signed-in user's current borrow records in a list that can be ordered by loan day or
 * due day, and lets the user renew, cancel or open a record. initData asks ApiHelper for the
 * borrow list, and onApiReturn calls refreshView when handle 139 succeeds. refreshView reads the
 * shared list from AppUtility, assigns day-group ids, sorts it and hands it to the adapter. Header
 * clicks change the order_type/isDesc pair, which refreshOrderButton paints and refreshView
 * applies. Adapter actions send requests whose results come back through onApiReturn as dialogs,
 * followed by a fresh fetch on success.
 */
package com.renlavan.book.share.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.personalcenter.SendOrReturnBookHomeOrderActivity;
import com.renlavan.book.share.adapter.CurrentBorrowAdapter;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;

public class CurrentBorrowFragment extends SuperFrament implements
		CurrentBorrowAdapter.BorrowListener {
	/**
	 * Header buttons that pick the sort key; the active key's text is drawn in the highlight
	 * colour.
	 */
	private Button btn_loan_date = null;
	private Button btn_return_date = null;

	/**
	 * Arrow icons beside each header; refreshOrderButton resets all four and then turns exactly
	 * one green to show the key and direction.
	 */
	private ImageView btn_up_loan = null;
	private ImageView btn_down_loan = null;
	private ImageView btn_up_return = null;
	private ImageView btn_down_return = null;

	/**
	 * Sort key used by refreshView: 2 sorts by return date, and any other value sorts by loan
	 * date.
	 */
	private int order_type = 1;// ['1': '借阅日期','2':'到期日期']
	/**
	 * Sort direction; every header click flips it, even a click that also switches the key.
	 */
	private boolean isDesc = true;

	private View rootView = null;
	/**
	 * Rows currently shown, in displayed order; row taps look records up here by list position, so
	 * it has to match the order handed to the adapter.
	 */
	private List<BorrowInfo> recbooks;
	private ListView borrowList;
	private CurrentBorrowAdapter adapter;

	private ProgressBar progress;

	/**
	 * Built in initData from this fragment, its activity and the progress bar; every request in
	 * this class goes through it.
	 */
	ApiHelper apihelper = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and returned again on later calls, so the same widgets are
		// reused when the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_current_borrow,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// findView must run first, because initData and setListener both use the widgets it looks
		// up.
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	@Override
	public void findView() {
		btn_loan_date = (Button) rootView.findViewById(R.id.btn_loan_date);
		btn_return_date = (Button) rootView.findViewById(R.id.btn_return_date);

		borrowList = (ListView) rootView.findViewById(R.id.current_borrow_list);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		btn_up_loan = (ImageView) rootView.findViewById(R.id.btn_up_loan);
		btn_down_loan = (ImageView) rootView.findViewById(R.id.btn_down_loan);

		btn_up_return = (ImageView) rootView.findViewById(R.id.btn_up_return);
		btn_down_return = (ImageView) rootView
				.findViewById(R.id.btn_down_return);
	}

	@Override
	public void initData() {
		// The adapter must exist before refreshView runs, since refreshView passes data to it
		// directly.
		adapter = new CurrentBorrowAdapter(getActivity(), this);
		borrowList.setAdapter(adapter);
		apihelper = new ApiHelper(this, getActivity(), progress);
		// This only sends the request; the list is filled later in refreshView.
		apiRefresh();
		refreshOrderButton();

	}

	/**
	 * Asks for the user's borrow records only when AppUtility.user is set; a JSONException is
	 * printed and dropped, so no refresh follows.
	 */
	public void apiRefresh() {
		if (AppUtility.user != null) {
			try {
				apihelper.obtainMyBorrowGlobal();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * All four arrows are reset to plain images first, so only the arrow for the active key and
	 * direction ends up green; with the defaults (order_type 1, isDesc true) that is the loan-date
	 * down arrow.
	 */
	private void refreshOrderButton() {
		btn_down_loan.setImageResource(R.drawable.btn_down);
		btn_up_loan.setImageResource(R.drawable.btn_up);
		btn_down_return.setImageResource(R.drawable.btn_down);
		btn_up_return.setImageResource(R.drawable.btn_up);
		if (order_type == 2) {
			btn_loan_date
					.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			btn_return_date.setTextColor(getResources().getColor(
					R.color.color_03a4ff));
			if (isDesc) {
				btn_down_return
						.setImageResource(R.drawable.btn_down_green);
			} else {
				btn_up_return
						.setImageResource(R.drawable.btn_up_green);
			}
		} else {
			btn_loan_date.setTextColor(getResources().getColor(
					R.color.color_03a4ff));
			btn_return_date
					.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			if (isDesc) {
				btn_down_loan.setImageResource(R.drawable.btn_down_green);
			} else {
				btn_up_loan.setImageResource(R.drawable.btn_up_green);
			}
		}
	}

	@Override
	public void setListener() {
		btn_loan_date.setOnClickListener(this);
		btn_return_date.setOnClickListener(this);
		// A row tap converts that record to a Book, sets it as the app's current book, passes it
		// as the "book" extra and opens BookDetailActivity.
		borrowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), BookDetailActivity.class);
				AppUtility.setCurrentBook(new CurrentBorrowFragment().converToBook(recbooks.get(position)));
				intent.putExtra("book",new CurrentBorrowFragment().converToBook(recbooks.get(position)));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each header click flips isDesc before sorting. Starting from the defaults (loan date,
		// descending), a loan-date click gives ascending loan date; a following return-date click
		// sets order_type 2 and flips back to descending.
		switch (v.getId()) {
		case R.id.btn_loan_date:
			order_type = 1;
			isDesc = isDesc ? false : true;
			refreshOrderButton();
			refreshView();
			break;
		case R.id.btn_return_date:
			order_type = 2;
			isDesc = isDesc ? false : true;
			refreshOrderButton();
			refreshView();
			break;
		}
	}

	/**
	 * Reads the borrow list held by AppUtility, groups and sorts it in place, then pushes it to
	 * the adapter; a null list leaves the current display untouched.
	 */
	public void refreshView() {
		recbooks = AppUtility.getMyBorrow().getItems();

		if (recbooks != null) {
			// 按借阅日期为每一条记录生成分组Id
			recbooks = generateHeaderId(recbooks);

			// Group ids were assigned before this sort, so they follow the order the list arrived
			// in; sorting only moves rows and keeps their ids.
			if (order_type == 2) {
				if (isDesc) {
					Collections.sort(recbooks, new YMDReturnDateDescComparator());
				} else {
					Collections.sort(recbooks, new YMDReturnDateAscComparator());
				}
			} else {
				if (isDesc) {
					Collections.sort(recbooks, new YMDLoanDateDescComparator());
				} else {
					Collections.sort(recbooks, new YMDLoanDateAscComparator());
				}
			}

			adapter.setData(recbooks);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * generateHeaderId:为每条借阅记录增加HeaderId, 借阅日期相同的记录会归入一组.
	 * 
	 * @param recbooks
	 */
	private List<BorrowInfo> generateHeaderId(List<BorrowInfo> recbooks) {
		// Maps each loan day (yyyy-MM-dd) to its group id; ids start at 1 and are handed out in
		// order of first appearance. For loan days A, B, A, C the records get ids 1, 2, 1, 3.
		Map<String, Integer> mHeaderIdMap = new HashMap<String, Integer>();
		int mHeaderId = 1;
		ListIterator<BorrowInfo> it = recbooks.listIterator();
		while (it.hasNext()) {
			BorrowInfo mGridItem = it.next();
			// The time of day is cut off, so two loans on the same day at different hours share
			// one id.
			String ymd = DateUtils.changDateFormat(mGridItem.getLoandate(),
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			if (!mHeaderIdMap.containsKey(ymd)) {
				mGridItem.setHeaderId(mHeaderId);
				mHeaderIdMap.put(ymd, mHeaderId);
				mHeaderId++;
			} else {
				mGridItem.setHeaderId(mHeaderIdMap.get(ymd));
			}
		}

		// The same list object is returned after its records were changed in place.
		return recbooks;
	}

	/**
	 * These comparators compare yyyy-MM-dd strings, whose text order matches date order. Records
	 * on the same day compare equal, and because Collections.sort is stable they keep their
	 * previous relative order. The descending versions put rhs first.
	 */
	public class YMDLoanDateDescComparator implements Comparator<BorrowInfo> {
		// 降序排序
		@Override
		public int compare(BorrowInfo lhs, BorrowInfo rhs) {

			return DateUtils
					.changDateFormat(rhs.getLoandate(), "yyyy-MM-dd HH:mm:ss",
							"yyyy-MM-dd")
					.compareTo(
							DateUtils.changDateFormat(lhs.getLoandate(),
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}
	}

	public class YMDLoanDateAscComparator implements Comparator<BorrowInfo> {
		// 升序排序
		@Override
		public int compare(BorrowInfo lhs, BorrowInfo rhs) {

			return DateUtils
					.changDateFormat(lhs.getLoandate(), "yyyy-MM-dd HH:mm:ss",
							"yyyy-MM-dd")
					.compareTo(
							DateUtils.changDateFormat(rhs.getLoandate(),
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}
	}

	/**
	 * Same string comparison applied to the return date; comparing rhs to lhs puts the latest due
	 * day first.
	 */
	public class YMDReturnDateDescComparator implements Comparator<BorrowInfo> {
		// 降序排序
		@Override
		public int compare(BorrowInfo lhs, BorrowInfo rhs) {

			return DateUtils
					.changDateFormat(rhs.getReturndate(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
					.compareTo(
							DateUtils.changDateFormat(lhs.getReturndate(),
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}
	}

	public class YMDReturnDateAscComparator implements Comparator<BorrowInfo> {
		// 升序排序
		@Override
		public int compare(BorrowInfo lhs, BorrowInfo rhs) {

			return DateUtils
					.changDateFormat(lhs.getReturndate(),
							"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
					.compareTo(
							DateUtils.changDateFormat(rhs.getReturndate(),
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}
	}

	/**
	 * Runs the base handler first, then acts on the handle. 139 with success 1 redraws the list.
	 * 143, 128 and 129 each show a dialog titled for renewal, borrow cancellation or reservation
	 * cancellation, adding the server message on failure. On success they request the list again.
	 */
	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		if (handle == 139 && success == 1) {
			refreshView();
		}
		if (handle == 143) {
			if (success == 1) {
				new AlertDialog
						.Builder(getActivity())
						.setTitle("图书续借")
						.setMessage("续借成功。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				apiRefresh();
			} else {
				new AlertDialog
						.Builder(getActivity())
						.setTitle("图书续借")
						.setMessage("续借失败,原因：" + message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		} else if (handle == 128) {
			if (success == 1) {
				new AlertDialog
						.Builder(getActivity())
						.setTitle("取消借阅")
						.setMessage("取消借阅成功")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				apiRefresh();
			} else {
				new AlertDialog
						.Builder(getActivity())
						.setTitle("取消借阅")
						.setMessage("取消借阅失败,原因：" + message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		} else if (handle == 129) {
			if (success == 1) {
				new AlertDialog
						.Builder(getActivity())
						.setTitle("取消预约")
						.setMessage("取消预约成功")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				apiRefresh();
			} else {
				new AlertDialog
						.Builder(getActivity())
						.setTitle("取消预约")
						.setMessage("取消借阅预约,原因：" + message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		}

	}

	/**
	 * Renewal is requested by the record's barcode; a JSONException is printed and the request is
	 * dropped.
	 */
	private void startRenewBook(BorrowInfo borrow) {
		try {
			apihelper.renewBook(borrow.getBarcode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A borrow cancellation sends the item id together with the book type converted to a string.
	 */
	private void startCancelBorrowBook(BorrowInfo borrow) {
		try {
			apihelper.cancelBorrowOrderitem(borrow.getItemid(),
					String.valueOf(borrow.getBookType()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startCancelReserveBook(BorrowInfo borrow) {
		try {
			apihelper.cancelReserveitem(borrow.getItemid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null records from the adapter are ignored.
	 */
	@Override
	public void onRenew(BorrowInfo borrowInfo) {
		if (borrowInfo != null) {
			startRenewBook(borrowInfo);
		}
	}

	@Override
	public void onreturnBook(BorrowInfo borrowInfo) {

	}

	/**
	 * Home-delivery records (delivertype "2") are not cancelled here; a dialog points the user to
	 * the delivery order list instead. Otherwise state 2 sends a borrow cancellation and state 10
	 * a reservation cancellation; any other state sends nothing.
	 */
	@Override
	public void onCancelBook(BorrowInfo borrowInfo) {
		if (borrowInfo != null) {
			if (borrowInfo.getDelivertype().equals("2")) {

				showCancelBorrowNoticeDialog();

			} else {
				if (borrowInfo.getState() == 2) {
					startCancelBorrowBook(borrowInfo);
				}

				if (borrowInfo.getState() == 10) {
					startCancelReserveBook(borrowInfo);
				}
			}
		}
	}

	/**
	 * Copies only the bibliographic fields into a new Book: record number, title, subject,
	 * summary, library code, author, cover images, publisher, publication date, ISBN and ISSN.
	 * Borrow data such as dates and barcode is not carried over.
	 */
	public Book converToBook(BorrowInfo bi) {
		Book book = new Book();
		book.setBookRecNo(bi.getBookrecno());
		book.setTitle(bi.getTitle());
		book.setSubject(bi.getSubject());
		book.setSummary(bi.getSummary());
		book.setLibcode(bi.getLibcode());
		book.setAuthor(bi.getAuthor());
		book.setBookjpgb(bi.getBookjpgb());
		book.setBookjpgs(bi.getBookjpgs());
		book.setPublisher(bi.getPublisher());
		book.setPubdate(bi.getPubdate());
		book.setIsbn(bi.getIsbn());
		book.setIssn(bi.getIssn());
		return book;
	}

	/**
	 * Follows the same path as a row tap: sets the current book, passes it as the "book" extra and
	 * opens the detail screen.
	 */
	@Override
	public void onClickBookImg(BorrowInfo borrowInfo) {
		Intent intent = new Intent(getActivity(), BookDetailActivity.class);
		AppUtility.setCurrentBook(converToBook(borrowInfo));
		intent.putExtra("book", converToBook(borrowInfo));
		startActivity(intent);
	}

	/**
	 * 
	 * showCancelBorrowNoticeDialog:提醒用户取消送书上门借阅的图书，需要到送书上门订单列表进行. <br/>
	 */
	private void showCancelBorrowNoticeDialog() {
		// The confirm button opens SendOrReturnBookHomeOrderActivity with request code 29, the
		// same code onActivityResult checks before reloading the list.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.alertdialog);

		builder.setMessage("当前图书是送书上门图书，请到送书上门订单列表取消取消订单");
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						Intent intent = new Intent(getActivity(),
								SendOrReturnBookHomeOrderActivity.class);
						getActivity().startActivityForResult(intent, 29);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 29 with RESULT_OK triggers a reload; any other result gets just the
		// base call.
		if (requestCode == 29
				&& resultCode == getActivity().RESULT_OK) {
			apiRefresh();
		}

	}
	
   @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls pair across onResume and onPause, so MobclickAgent can time
        // how long this fragment is shown.
        MobclickAgent.onPageStart("CurrentBorrowFragment"); //友盟
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CurrentBorrowFragment");
    }
}
