/*
 * Shows current and history packages as two tab buttons over one shared container, with current
 * selected at start. init sets the layout, then calls findView, initData and setListener. A tab
 * click resets both buttons, highlights the clicked one and replaces the container's fragment with
 * a new instance. The right-hand button opens ReturnBookActivity when clicked, but initData makes
 * it invisible.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.CurrentPackageFragment;
import com.renlavan.book.share.fragment.HistoryPackageFragment;
import com.renlavan.mylib.view.SearchButton;

/**
 * 当前包裹
 */
public class PackageActivity extends MyActivity implements View.OnClickListener {

	/**
	 * Codes passed to doSwitchFragment to choose which package fragment fills
	 * R.id.borrow_container.
	 */
	public static final int CURRENT_BOOK = 1; // 当前包裹
	public static final int HISTORY_BOOK = 2; // 历史包裹

	private Button btnBack;
	private Button btnReturnBook;
	private SearchButton btnCurrentBorrow;
	private SearchButton btnHistoryBorrow;

	private String type;
	private CurrentPackageFragment currentFragment;
	private HistoryPackageFragment historyFragment;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			this.finish();
			break;
		case R.id.btn_current_borrow:
			// Both buttons are reset first; restyling the clicked one afterwards is what leaves
			// exactly one highlighted.
			intiButton();
			btnCurrentBorrow.initBtn(R.color.white, "当前包裹", R.color.white);

			doSwitchFragment(CURRENT_BOOK);
			break;
		case R.id.btn_menu_right:
			Intent returnBookIntnent = new Intent(this, ReturnBookActivity.class);
			startActivity(returnBookIntnent);
			break;
		case R.id.btn_history_borrow:
			intiButton();
			btnHistoryBorrow.initBtn(R.color.white, "历史包裹", R.color.white);

			doSwitchFragment(HISTORY_BOOK);
			break;
		default:
			break;
		}
	}

	public void findView() {
		btnBack = (Button) findViewById(R.id.btn_menu_left);
		btnReturnBook = (Button) findViewById(R.id.btn_menu_right);
		btnCurrentBorrow = (SearchButton) findViewById(R.id.btn_current_borrow);
		btnHistoryBorrow = (SearchButton) findViewById(R.id.btn_history_borrow);
	}

	public void initData() {
		getActionBar().hide();
		
		intiButton();
		// INVISIBLE keeps the button's space in the layout, so the title bar keeps its shape while
		// the button is hidden.
		btnReturnBook.setVisibility(View.INVISIBLE);
		btnCurrentBorrow.initBtn(R.color.white, "当前包裹", R.color.white);

		doSwitchFragment(CURRENT_BOOK);
	}

	/**
	 * Puts both tab buttons back to a transparent background with the e2e2e2 color. Callers then
	 * restyle the chosen one with white.
	 */
	private void intiButton() {
		btnCurrentBorrow.initBtn(android.R.color.transparent, "当前包裹",
				R.color.color_e2e2e2);
		btnHistoryBorrow.initBtn(android.R.color.transparent, "历史包裹",
				R.color.color_e2e2e2);
	}

	/**
	 * 当前包裹、历史包裹切换
	 * 
	 * @param code
	 */
	private void doSwitchFragment(int code) {
		// 当前包裹和历史包裹切换
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		switch (code) {
		// No flag is checked, so clicking the tab that is already shown builds and fades in a new
		// fragment again.
		case CURRENT_BOOK:
			currentFragment = new CurrentPackageFragment();
			fragmentTransaction.replace(R.id.borrow_container,
					currentFragment);
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Plain commit throws IllegalStateException if it runs after the activity state is
			// saved. Here it runs only from initData and from click handlers.
			fragmentTransaction.commit();
			break;
		case HISTORY_BOOK:
			historyFragment = new HistoryPackageFragment();
			fragmentTransaction.replace(R.id.borrow_container,
					historyFragment);
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
		btnReturnBook.setOnClickListener(this);
		btnCurrentBorrow.setOnClickListener(this);
		btnHistoryBorrow.setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		this.findView();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_borrow;
	}

}
