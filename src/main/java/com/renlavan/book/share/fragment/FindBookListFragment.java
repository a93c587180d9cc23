/*
 * Hosts a child-fragment container that flips between a friends' book-list view and a map view,
 * driven by the right menu button. initData adds the book-list fragment as the first content and
 * sets isBookList. Because nothing clears that flag, the map fragment is always given the
 * "bookList" type, whether it is being created or updated. switchContent hides the visible child
 * and shows or adds the target, keeping mContent pointed at whichever child is on screen. The
 * inflated view is cached in rootView and reused.
 */
package com.renlavan.book.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlavan.book.share.R;
import com.renlavan.mylib.view.SearchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 发现书单
 * 
 */

public class FindBookListFragment extends SuperFrament {
	private View rootView;
	private SearchButton btnFriends, btnBookMeet, btnBookList;
	private ImageView btnSearch, btnMapMenu;
	private Fragment mContent;
	private FindFriendsBookListFragment bookListFragment;
	private FindMapFragment mapFramgnet;

	/**
	 * True while the map child is showing; onClick flips it after every switch.
	 */
	private boolean isMap = false;
	private boolean isBookList = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_find, container, false);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_right:
			// Both children are created lazily and then reused, so each keeps its state across
			// toggles.
			if (!isMap) {
				if (mapFramgnet == null) {
					mapFramgnet = new FindMapFragment();
					// Arguments only reach a freshly created map fragment; an existing one gets
					// the type through update instead.
					if (isBookList) {
						Bundle bundle = new Bundle();
						bundle.putString("type", "bookList");
						mapFramgnet.setArguments(bundle);
					}
				} else {
					if (isBookList) {
						mapFramgnet.update("bookList");
					}
				}
				btnMapMenu.setImageResource(R.drawable.list);
				switchContent(mContent, mapFramgnet);
			} else {
				btnMapMenu.setImageResource(R.drawable.menu_location);
				if (bookListFragment == null) {
					bookListFragment = new FindFriendsBookListFragment();
				}
				switchContent(mContent, bookListFragment);
			}
			isMap = !isMap;
			break;
		default:
			break;
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// Switching to the child already shown does nothing, so repeated clicks add no
		// transactions. The from fragment is hidden rather than removed, so each child keeps its
		// views. A target is added to find_container only the first time it is shown.
		if (mContent != to) {
			mContent = to;
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.find_container, to).commit(); // 隐藏当前的fragment，add下一个
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void findView() {
		btnSearch = (ImageView) rootView.findViewById(R.id.btn_menu_left);
		btnFriends = (SearchButton) rootView.findViewById(R.id.btn_find_friends);
		btnBookMeet = (SearchButton) rootView.findViewById(R.id.btn_book_meet);
		btnBookList = (SearchButton) rootView.findViewById(R.id.btn_book_list);

		btnMapMenu = (ImageView) rootView.findViewById(R.id.btn_menu_right);
	}

	@Override
	public void initData() {
		intiButton();
		btnSearch.setVisibility(View.INVISIBLE);
		// Book list is the only tab offered: it is highlighted in white, and the other two buttons
		// are hidden.
		btnBookList.initBtn(android.R.color.white, "书单", R.color.white);
		btnBookMeet.setVisibility(View.GONE);
		btnFriends.setVisibility(View.GONE);
		bookListFragment = new FindFriendsBookListFragment();
		mContent = bookListFragment;
		isBookList = true;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.find_container, bookListFragment).commit();
	}

	private void intiButton() {
		btnFriends.initBtn(android.R.color.transparent, "书友", R.color.color_e2e2e2);
		btnBookMeet.initBtn(android.R.color.transparent, "读书会", R.color.color_e2e2e2);
		btnBookList.initBtn(android.R.color.transparent, "书单", R.color.color_e2e2e2);
	}

	@Override
	public void setListener() {
		btnSearch.setOnClickListener(this);
		btnMapMenu.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Results for request code 17 are forwarded to the book-list child, if it has been
		// created.
		case 17:
			if (bookListFragment != null) {
				bookListFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;

		default:
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindBookListFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindBookListFragment");
	}
}
