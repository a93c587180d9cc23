/*
 * Hosts a book detail screen whose lower area switches between a description child fragment and a
 * comments child fragment through two tab buttons. Child fragments live in the child fragment
 * manager, tagged with their class names. switchContent hides the current child and adds or shows
 * the next, and mContent tracks which one is visible. initData restores that choice from the tags
 * after recreation, or adds the description fragment on a fresh start. The back button pops the
 * activity's fragment back stack.
 */
package com.renlavan.book.share.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.umeng.analytics.MobclickAgent;

public class BookDetailFragment extends SuperFrament {

	private View rootView;
	private ImageView imageBook;
	private TextView textBookName;
	private TextView textBookAuther;
	private TextView textBookPublisher;
	private TextView textBookISBN;
	private TextView textBookBorrowNum;
	private TextView textBookTotalNum;
	private Button btnBuy;
	private Button btnBorrow;
	private ImageView btnRecommend;
	private TextView textRecomendNum;
	private ImageView btnFav;
	private TextView textFavMsg;
	private ImageView btnShare;
	private Button btnBookDis;
	private Button btnBookCommon;
	private TextView textBookLocation;
	/**
	 * BookDetailDisFragment is created here without arguments, so it has no Book and shows only
	 * the summary from the current BookList, with its recommendations hidden.
	 */
	private BookDetailDisFragment bookDisFragment;
	private BookCommentFragment bookCommonFragment;
	/**
	 * The child currently shown; switchContent hides whatever it holds on the next switch, and
	 * initData sets it before any tab can be tapped.
	 */
	private Fragment mContent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_book_detail, container, false);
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
		case R.id.btn_book_dis:
			// Both tabs are first reset to the unselected style, and then only the tapped tab gets
			// the filled style.
			initComDisButton();
			
			btnBookDis.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
			btnBookDis.setTextColor(getResources().getColor(R.color.white));
			
			if (bookDisFragment == null) {
				bookDisFragment = new BookDetailDisFragment();
			}
			switchContent(mContent,bookDisFragment);
			
			
			break;
		case R.id.btn_book_comments:
			initComDisButton();
			
			btnBookCommon.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
			btnBookCommon.setTextColor(getResources().getColor(R.color.white));
			
			
			// The comments fragment is created once and reused, so later taps show it again.
			if (bookCommonFragment == null) {
				bookCommonFragment = new BookCommentFragment();
			}
			switchContent(mContent,bookCommonFragment);
			break;
		case R.id.btn_menu_left:
			// Popping only when the back stack has entries makes the tap do nothing when there is
			// nothing to return to.
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {  
	              getActivity().getSupportFragmentManager().popBackStack();  
	       } 
			
			break;
		default:
			break;
		}
	}
	
	 //切换Fragment
		public void switchContent(Fragment from, Fragment to) {
			// Tapping the tab already shown does nothing. A child not yet added is added with its
			// class name as tag, the same tag initData looks up after recreation; one already
			// added is just shown again. Hiding rather than replacing keeps the other child and
			// its loaded data alive.
			if (mContent != to) {
				mContent = to;
				FragmentManager fragmentManager = getChildFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if (!to.isAdded()) { // 先判断是否被add过
				
					transaction.hide(from).add(R.id.child_container, to, to.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个
				} else {
					transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				}
			}
		}
	
	/**
	 * Gives both tab buttons the outlined background and grey text; each onClick case then
	 * restyles only the chosen tab.
	 */
	private void initComDisButton() {
		btnBookDis.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_a0a0a0);
		btnBookDis.setTextColor(getResources().getColor(R.color.color_a0a0a0));
		
		btnBookCommon.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_a0a0a0);
		btnBookCommon.setTextColor(getResources().getColor(R.color.color_a0a0a0));
	}




	@Override
	public void findView() {
		initActionBar(rootView);
		
		imageBook = (ImageView) rootView.findViewById(R.id.image_book);
		textBookName = (TextView) rootView.findViewById(R.id.text_book_name);
		textBookAuther = (TextView) rootView.findViewById(R.id.text_book_auther);
		textBookPublisher = (TextView) rootView.findViewById(R.id.text_book_publisher);
		textBookISBN = (TextView) rootView.findViewById(R.id.text_book_isbn);
		textBookBorrowNum = (TextView) rootView.findViewById(R.id.text_book_borrow_number);
		textBookTotalNum = (TextView) rootView.findViewById(R.id.text_book_total_number);
		
		btnBuy = (Button) rootView.findViewById(R.id.btn_book_buy);
		btnBorrow = (Button) rootView.findViewById(R.id.btn_book_borrow);
		
		btnRecommend = (ImageView) rootView.findViewById(R.id.btn_recommend);
		textRecomendNum = (TextView) rootView.findViewById(R.id.text_recommend_number);
		
		btnFav = (ImageView) rootView.findViewById(R.id.btn_fav);
		textFavMsg = (TextView) rootView.findViewById(R.id.text_fav_msg);
		
		btnShare = (ImageView) rootView.findViewById(R.id.btn_share);
		
		btnBookDis = (Button) rootView.findViewById(R.id.btn_book_dis);
		btnBookCommon = (Button) rootView.findViewById(R.id.btn_book_comments);
		
	}

	@Override
	public void initData() {
		textTitle.setText(R.string.app_name);
		FragmentManager fragmentManager = getChildFragmentManager();
		// Children kept by the child fragment manager are reused instead of being added again.
		if (mContent == null) {
			bookDisFragment = (BookDetailDisFragment) fragmentManager.findFragmentByTag(BookDetailDisFragment.class.getName());
			bookCommonFragment = (BookCommentFragment) fragmentManager.findFragmentByTag(BookCommentFragment.class.getName());
			mContent = bookCommonFragment != null && !bookCommonFragment.isHidden() ? bookCommonFragment : bookDisFragment;
		}
		// A restored child is already in the container, so adding another would stack a second
		// copy on top of it.
		if (mContent != null) {
			return;
		}
		// Fresh start: the description fragment is added under the same class-name tag that
		// switchContent and the restore lookup use.
		bookDisFragment = new BookDetailDisFragment();
		mContent = bookDisFragment;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
	    transaction.add(R.id.child_container, bookDisFragment, BookDetailDisFragment.class.getName()).commit();
		
	}

	@Override
	public void setListener() {
		btnBack.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnBorrow.setOnClickListener(this);
		btnRecommend.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnBookDis.setOnClickListener(this);
		btnBookCommon.setOnClickListener(this);
		btnFav.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause to time this page in analytics.
		MobclickAgent.onPageStart("BookDetailFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookDetailFragment"); 
	}

	
}
