/*
 * Lists books in one of two modes, newest (findType 0) or hottest (findType 1), chosen by two
 * segmented buttons. Every reload first clears the local tempList and the shared list held by
 * AppUtility. It then calls ApiHelper.queryFindBooks with the current mode. The reply arrives in
 * onApiReturn, which appends the shared list to tempList. Tapping a row opens a different detail
 * screen for each mode, reading that row's book from tempList.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.FindBookDetailActivity;
import com.renlavan.book.share.activity.mystudy.ShowBookDetailsActivity;
import com.renlavan.book.share.adapter.FindBookAdapter;
import com.renlavan.book.share.data.FindBook;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

public class FindBooksFragment extends SuperFrament {

	private PullToRefreshListView listBooks;
	private Button btnHot, btnLastest;
	private ListView list;
	private FindBookAdapter adapter;
	// 0为最新的书，1为最热的
	private int findType = 0;
	/**
	 * Rows shown by the adapter; the same list object is passed to setData on every update.
	 */
	private List<FindBook> tempList = new ArrayList<FindBook>();
	private ApiHelper apihelper;
	private ProgressBar progress;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_find_books,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		initData();
		setListener();
	}

	/**
	 * Exposes the current mode; the adapter receives this fragment when it is constructed.
	 */
	public int getFindType() {
		return findType;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 最新的书
		case R.id.btn_book_lastest:
			// Restyles the pair so the chosen side is filled and the other outlined. It then
			// empties the list at once, so rows from the other mode are not shown while the
			// request runs.
			btnLastest
					.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
			btnLastest.setTextColor(getResources().getColor(R.color.white));
			btnHot.setBackgroundResource(R.drawable.bg_round_right_color_f7f7f7f_line_a0a0a0);
			btnHot.setTextColor(getResources().getColor(R.color.color_a0a0a0));
			findType = 0;
			tempList.clear();
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
			// Clearing the shared list as well keeps both lists empty until the new reply arrives.
			AppUtility.getFindBookInfoList().getFindBooks().clear();
			requestBooks();
			break;
		// 最热的书
		case R.id.btn_book_hot:
			btnHot.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
			btnHot.setTextColor(getResources().getColor(R.color.white));
			btnLastest
					.setBackgroundResource(R.drawable.bg_round_left_color_f7f7f7_line_a0a0a0);
			btnLastest.setTextColor(getResources()
					.getColor(R.color.color_a0a0a0));
			findType = 1;
			tempList.clear();
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
			AppUtility.getFindBookInfoList().getFindBooks().clear();
			requestBooks();
			break;
		default:
			break;
		}
	}

	@Override
	public void findView() {
		listBooks = (PullToRefreshListView) rootView
				.findViewById(R.id.list_books);
		btnHot = (Button) rootView.findViewById(R.id.btn_book_hot);
		btnLastest = (Button) rootView.findViewById(R.id.btn_book_lastest);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	@Override
	public void initData() {
		apihelper = new ApiHelper(this, getActivity(), progress);
		list = listBooks.getRefreshableView();
		adapter = new FindBookAdapter(getActivity(), this);
		list.setAdapter(adapter);
		requestBooks();
	}

	@Override
	public void setListener() {
		btnHot.setOnClickListener(this);
		btnLastest.setOnClickListener(this);
		listBooks
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down repeats the reset of a mode switch without changing findType.
						// Pull-up does nothing, so this list has no paging.
						tempList.clear();
						adapter.setData(tempList);
						adapter.notifyDataSetChanged();
						AppUtility.getFindBookInfoList().getFindBooks().clear();
						requestBooks();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is one ahead of the data index, so row 1 maps to tempList index 0. Hot
				// books pass the whole FindBook object. Newest books pass the book id as a string,
				// the library id and edit false.
				if (findType == 1) {
					Intent intent = new Intent(getActivity(), FindBookDetailActivity.class);
					intent.putExtra("findBook", tempList.get(position - 1));
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), ShowBookDetailsActivity.class);
					intent.putExtra("bookid", String.valueOf(tempList.get(position - 1).getBookid()));
					intent.putExtra("otherlibid", tempList.get(position - 1).getLibid());
					intent.putExtra("edit", false);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	private void requestBooks() {
		try {
			apihelper.queryFindBooks(findType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String msg) {
		super.onApiReturn(handle, success, msg);
		// The refresh spinner is stopped for every reply, whatever its handle, before the check
		// for 198.
		listBooks.onRefreshComplete();
		if (handle == 198) {
			if (success == 1) {
				updateUI();
			} else {
				StringUtils.showMsg(getActivity(), msg);
			}
		}
	}

	private void updateUI() {
		List<FindBook> bookLists = AppUtility.getFindBookInfoList().getFindBooks();
		// A null shared list leaves the rows unchanged. Otherwise its items are appended rather
		// than replaced, which relies on the clears done before each request.
		if (bookLists != null) {
			tempList.addAll(bookLists);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
		}
	}
}
