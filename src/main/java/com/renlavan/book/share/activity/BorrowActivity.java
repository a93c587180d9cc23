/*
 * Shows the user's borrowed books as two tabs, current and history, by putting a new fragment into
 * borrow_container each time a tab is chosen. init sets the layout and then calls findView,
 * initData and setListener in that order, because the later two use the views and popup that
 * findView creates. The launching intent's "type" extra picks the first tab. A small popup leads
 * to the send-home and return-home screens, and the send-home screen's result is passed on to the
 * current-borrow fragment.
 */
package com.renlavan.book.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.personalcenter.ReturnBookHomeActivity;
import com.renlavan.book.share.activity.personalcenter.SendBookHomeActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.CurrentBorrowFragment;
import com.renlavan.book.share.fragment.HistoryBorrowFragment;
import com.renlavan.mylib.view.SearchButton;

public class BorrowActivity extends MyActivity implements View.OnClickListener {

	/**
	 * Codes for doSwitchFragment; any other value makes it do nothing.
	 */
	public static final int CURRENT_BOOK = 1;
	public static final int HISTORY_BOOK = 2;

	private Button btnBack, btnReturnBook;

	private SearchButton btnCurrentBorrow, btnHistoryBorrow;

	private TextView textSendOrReturnBook;

	private PopupWindow popupWindow;

	private TextView textSendBookHome, textReturnBookHome;
	private View view;

	/**
	 * Only the exact value "historyBorrow" opens the history tab; null or any other value opens
	 * the current tab.
	 */
	private String type;

	/**
	 * Each holds the fragment made by the latest switch to that tab; a new instance is made on
	 * every switch, so a tab's earlier state is not kept.
	 */
	private CurrentBorrowFragment currentFragment;
	private HistoryBorrowFragment historyFragment;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_menu_right:
			Intent returnBookIntnent = new Intent(this, ReturnBookActivity.class);
			startActivity(returnBookIntnent);
			break;
		case R.id.btn_current_borrow:
			// Both tab clicks reset both buttons through intiButton and then highlight only the
			// clicked one, so just one tab ever looks selected.
			btnReturnBook.setVisibility(View.GONE);
			intiButton();
			btnCurrentBorrow.initBtn(R.color.white, "当前借阅", R.color.white);
			doSwitchFragment(CURRENT_BOOK);
			break;
		case R.id.btn_history_borrow:
			btnReturnBook.setVisibility(View.GONE);
			intiButton();
			btnHistoryBorrow.initBtn(R.color.white, "历史借阅", R.color.white);
			doSwitchFragment(HISTORY_BOOK);
			break;
		case R.id.text_send_or_return_book:
			popupWindow.showAsDropDown(textSendOrReturnBook);
			break;
		case R.id.text_send_book_home:
			popupWindow.dismiss();
			Intent sendBookIntent = new Intent(this, SendBookHomeActivity.class);
			// Request code 29 is matched in onActivityResult, so the two values must change
			// together.
			startActivityForResult(sendBookIntent, 29);
			break;
		case R.id.text_return_book_home:
			popupWindow.dismiss();
			Intent returnBookIntent = new Intent(this, ReturnBookHomeActivity.class);
			startActivity(returnBookIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before initData and setListener, which use the views and popup made here.
	 */
	public void findView() {
		btnBack = (Button) findViewById(R.id.btn_menu_left);
		btnReturnBook = (Button) findViewById(R.id.btn_menu_right);
		btnCurrentBorrow = (SearchButton) findViewById(R.id.btn_current_borrow);
		btnHistoryBorrow = (SearchButton) findViewById(R.id.btn_history_borrow);
		btnReturnBook.setVisibility(View.GONE);
		textSendOrReturnBook = (TextView) findViewById(R.id.text_send_or_return_book);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.layout_send_or_return_book, null);

		// Converts 100 dp to pixels for the popup size; for example, density 2.0 gives 200 by 200
		// px.
		float scale = getResources().getDisplayMetrics().density;
		int dialogWidth = (int) (100 * scale);
		int dialogHeight = (int) (100 * scale);
		popupWindow = new PopupWindow(view, dialogWidth, dialogHeight);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));

		// The popup entries are looked up in the inflated popup view, because they are not part of
		// the activity layout.
		textSendBookHome = (TextView) view.findViewById(R.id.text_send_book_home);
		textReturnBookHome = (TextView) view.findViewById(R.id.text_return_book_home);

	}

	/**
	 * Highlights the current tab first and then moves the highlight if the intent asks for
	 * history.
	 */
	public void initData() {
		getActionBar().hide();

		intiButton();
		btnCurrentBorrow.initBtn(R.color.white, "当前借阅", R.color.white);

		textSendOrReturnBook.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}

		if (type != null && "historyBorrow".equals(type)) {
			intiButton();
			btnHistoryBorrow.initBtn(R.color.white, "历史借阅", R.color.white);
			doSwitchFragment(HISTORY_BOOK);
		} else {
			doSwitchFragment(CURRENT_BOOK);
		}

		// Set after findView has built the popup, so that the popup takes focus and a touch
		// outside it can close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Resets both tabs to a transparent background and grey text, ready for one to be highlighted.
	 */
	private void intiButton() {
		btnCurrentBorrow.initBtn(android.R.color.transparent, "当前借阅", R.color.color_e2e2e2);
		btnHistoryBorrow.initBtn(android.R.color.transparent, "历史借阅", R.color.color_e2e2e2);
	}

	/**
	 * replace removes the fragment already in the container. Nothing is added to the back stack,
	 * so Back leaves the activity instead of returning to the previous tab.
	 */
	private void doSwitchFragment(int code) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		switch (code) {
		case CURRENT_BOOK:
			currentFragment = new CurrentBorrowFragment();
			ft.replace(R.id.borrow_container, currentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			break;
		case HISTORY_BOOK:
			historyFragment = new HistoryBorrowFragment();
			ft.replace(R.id.borrow_container, historyFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			break;
		}
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
		btnReturnBook.setOnClickListener(this);
		btnCurrentBorrow.setOnClickListener(this);
		btnHistoryBorrow.setOnClickListener(this);
		textSendOrReturnBook.setOnClickListener(this);
		textSendBookHome.setOnClickListener(this);
		textReturnBookHome.setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_borrow;
	}

	/**
	 * Only request 29 is passed on, and only to the current-borrow fragment; other codes reach
	 * just the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 29) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
