/*
 * Hosts the discovery screen, where a row of tab buttons swaps child fragments for study rooms,
 * books, book lists and second-hand books in one container. The right menu button toggles the
 * study tab between its list and a map. Children are created lazily and kept; switchContent hides
 * the current one and shows or adds the target, tracking it in mContent. initData adds the study
 * fragment first and sets isBookList, so the map fragment is always given the "studyList" type.
 * The second-hand tab is shown only when FeatureOptionUtils.SALE_BOOK is set.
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
import com.renlavan.mylib.util.FeatureOptionUtils;
import com.renlavan.mylib.view.SearchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 发现
 * 
 */

public class FindFragment extends SuperFrament {
	private View rootView;
	private SearchButton btnFriends, btnStudyList, btnBooks, btnBookList,
			btnSaleBookList;
	private ImageView btnSearch, btnMapMenu;
	private Fragment mContent;
	private FindStudyFragment studyFragment;
	private FindBooksFragment booksFragment;
	private FindFriendsBookListFragment bookListFragment;
	private FindSaleBookFragment saleBookFragment;
	private FindMapFragment mapFramgnet;

	/**
	 * True while the map replaces the study list. It only matters on the study tab, which is the
	 * only tab that shows the map button.
	 */
	private boolean isMap = false;
	private boolean isBookList = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_find, container,
					false);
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
			// The book-list button is hidden in both directions of the toggle, matching initData.
			if (!isMap) {
				// Arguments only reach a freshly created map fragment; an existing one gets the
				// type through update instead.
				if (mapFramgnet == null) {
					mapFramgnet = new FindMapFragment();
					if (isBookList) {
						Bundle bundle = new Bundle();
						bundle.putString("type", "studyList");
						mapFramgnet.setArguments(bundle);
					}
				} else {
					if (isBookList) {
						mapFramgnet.update("studyList");
					}
				}
				btnMapMenu.setImageResource(R.drawable.list);
				btnBookList.setVisibility(View.GONE);
				switchContent(mContent, mapFramgnet);
			} else {
				btnMapMenu.setImageResource(R.drawable.menu_location);
				if (studyFragment == null) {
					studyFragment = new FindStudyFragment();
				}
				btnBookList.setVisibility(View.GONE);
				switchContent(mContent, studyFragment);
			}
			isMap = !isMap;
			break;
		// The study tab has id btn_book_meet. Choosing it always lands on the list view, so the
		// map button shows the location icon and isMap is cleared.
		case R.id.btn_book_meet:
			if (studyFragment == null) {
				studyFragment = new FindStudyFragment();
			}
			intiButton();
			btnStudyList.initBtn(R.color.white, "书房", R.color.white);
			switchContent(mContent, studyFragment);
			btnMapMenu.setVisibility(View.VISIBLE);
			btnMapMenu.setImageResource(R.drawable.menu_location);
			isMap = false;
			break;
		// The other tabs hide the map button with INVISIBLE, so it keeps its space in the layout.
		// The toggle cannot run again until the study tab is chosen.
		case R.id.btn_books:
			if (booksFragment == null) {
				booksFragment = new FindBooksFragment();
			}
			intiButton();
			btnBooks.initBtn(R.color.white, "图书", R.color.white);
			switchContent(mContent, booksFragment);
			btnMapMenu.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_book_list:
			if (bookListFragment == null) {
				bookListFragment = new FindFriendsBookListFragment();
			}
			intiButton();
			btnBookList.initBtn(R.color.white, "书单", R.color.white);
			switchContent(mContent, bookListFragment);
			btnMapMenu.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_sale_book:
			if (saleBookFragment == null) {
				saleBookFragment = new FindSaleBookFragment();
			}
			intiButton();
			btnSaleBookList.initBtn(R.color.white, "二手书", R.color.white);
			switchContent(mContent, saleBookFragment);
			btnMapMenu.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// Choosing the tab already shown does nothing. The previous child is hidden rather than
		// removed, so its views and data survive. A target is added to find_container only on its
		// first visit.
		if (mContent != to) {
			mContent = to;
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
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
		btnFriends = (SearchButton) rootView
				.findViewById(R.id.btn_find_friends);
		btnStudyList = (SearchButton) rootView.findViewById(R.id.btn_book_meet);
		btnBooks = (SearchButton) rootView.findViewById(R.id.btn_books);
		btnBookList = (SearchButton) rootView.findViewById(R.id.btn_book_list);
		btnSaleBookList = (SearchButton) rootView
				.findViewById(R.id.btn_sale_book);
		btnMapMenu = (ImageView) rootView.findViewById(R.id.btn_menu_right);
		// The friends button is never shown.
		btnFriends.setVisibility(View.GONE);
		if (FeatureOptionUtils.SALE_BOOK ) {
			btnSaleBookList.setVisibility(View.VISIBLE);
		} else {
			btnSaleBookList.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		btnSearch.setVisibility(View.INVISIBLE);
		btnBookList.setVisibility(View.GONE);
		// This first child is added without any hide; later switches go through switchContent.
		studyFragment = new FindStudyFragment();
		mContent = studyFragment;
		isBookList = true;
		intiButton();
		btnStudyList.initBtn(R.color.white, "书房", R.color.white);
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.add(R.id.find_container, studyFragment).commit();
	}

	@Override
	public void setListener() {

		btnSearch.setOnClickListener(this);
		btnMapMenu.setOnClickListener(this);

		btnStudyList.setOnClickListener(this);
		btnBooks.setOnClickListener(this);
		btnBookList.setOnClickListener(this);
		btnSaleBookList.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Results for request code 17 go to the book-list child, if it was ever created.
		case 17:
			if (bookListFragment != null) {
				bookListFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Resets every tab to a transparent background with grey text; callers then highlight the
	 * chosen tab in white.
	 */
	private void intiButton() {
		btnStudyList.initBtn(android.R.color.transparent, "书房",
				R.color.color_e2e2e2);
		btnBooks.initBtn(android.R.color.transparent, "图书",
				R.color.color_e2e2e2);
		btnBookList.initBtn(android.R.color.transparent, "书单",
				R.color.color_e2e2e2);
		btnSaleBookList.initBtn(android.R.color.transparent, "二手书",
				R.color.color_e2e2e2);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindFragment");
	}
}
