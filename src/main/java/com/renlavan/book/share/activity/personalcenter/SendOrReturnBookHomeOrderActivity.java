/*
 * Hosts two order lists in one container and switches between them with two tab-like buttons.
 * initData resets both buttons to the inactive look, highlights the first and shows the
 * send-to-home fragment. Each tab click repeats that reset, highlight and replace sequence for its
 * own fragment. Every switch builds a new fragment instance and replaces whatever sits in
 * R.id.container, so a tab's state is not kept when the user switches away and back. The back
 * button closes the activity.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.ReturnBookActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.mylib.view.SearchButton;

/**
 * @ClassName: SendOrReturnBookHomeOrderActivity
 * @Description: 送书上门，上门取书订单页面
 * 
 */
public class SendOrReturnBookHomeOrderActivity extends MyActivity implements
		View.OnClickListener {

	// 送书上门订单页面，上门取书订单页面
	private final int SEND_BOOK_HOME = 0, RETURN_BOOK_HOME = 1;

	private ImageView btnBack;
	/**
	 * These tabs are looked up under the btn_normal_search and btn_advanced_search ids, and
	 * onClick tells them apart by the same ids.
	 */
	private SearchButton btnSendBookHome, btnReturnBookHome;
	private SendBookHomeOrderFragment sendBookHomeOrderFragment;
	private ReturnBookHomeOrderFragment returnBookHomeOrderFragment;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_send_or_return_book_home_order;
	}

	public void findView() {
		btnBack = (ImageView) this.findViewById(R.id.btn_menu_left);
		btnSendBookHome = (SearchButton) this.findViewById(R.id.btn_normal_search);
		btnReturnBookHome = (SearchButton) this.findViewById(R.id.btn_advanced_search);

	}

	public void initData() {
		getActionBar().hide();
		intiButton();
		// Must run after intiButton: the reset restyles both buttons, so a highlight applied
		// before it would be overwritten.
		btnSendBookHome.initBtn(R.color.white, "送书上门订单", R.color.white);
		doSwitchFragment(SEND_BOOK_HOME);
	}

	/**
	 * Puts both buttons into the inactive style (transparent background, color_e2e2e2); callers
	 * then restyle only the chosen one in white.
	 */
	private void intiButton() {
		btnSendBookHome.initBtn(android.R.color.transparent, "送书上门订单", R.color.color_e2e2e2);
		btnReturnBookHome.initBtn(android.R.color.transparent, "上门取书订单", R.color.color_e2e2e2);
	}
	
	private void doSwitchFragment(int code) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fresh transaction is begun on every switch because a FragmentTransaction can be
		// committed only once.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (code) {
		case SEND_BOOK_HOME:
			// A new instance is created each time rather than reusing the field, so the replaced
			// fragment starts over.
			sendBookHomeOrderFragment = new SendBookHomeOrderFragment();
			fragmentTransaction.replace(R.id.container,sendBookHomeOrderFragment);
			// A fade is set before commit so the swap is animated; the same steps repeat in the
			// other branch.
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		case RETURN_BOOK_HOME:
			returnBookHomeOrderFragment = new ReturnBookHomeOrderFragment();
			fragmentTransaction.replace(R.id.container, returnBookHomeOrderFragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		}
	}
	
	
	public void setListener() {
		btnBack.setOnClickListener(this);
		btnSendBookHome.setOnClickListener(this);
		btnReturnBookHome.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_menu_right:
			Intent returnBookIntnent = new Intent(this,ReturnBookActivity.class);
			startActivity(returnBookIntnent);
			break;
		case R.id.btn_normal_search:
			// Same reset, highlight and switch steps as initData, so a tap on the active tab
			// reloads it.
			intiButton();
			btnSendBookHome.initBtn(R.color.white, "送书上门订单", R.color.white);
			doSwitchFragment(SEND_BOOK_HOME);
			break;
		case R.id.btn_advanced_search:
			intiButton();
			// The highlight goes on the return tab before its fragment replaces the current one.
			btnReturnBookHome.initBtn(R.color.white, "上门取书订单", R.color.white);
			doSwitchFragment(RETURN_BOOK_HOME);
			break;
		default:
			break;
		}

	}

}
