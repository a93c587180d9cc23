/*
 * Shows the wallet balance taken from AppUtility's cached wallet info, places RemainMoneyFragment
 * in the child container, and opens PrepayRechargeActivity to add money. A recharge that returns
 * with request code 24 and RESULT_OK triggers a new wallet-info request and passes the result on
 * to the fragment. The handle 196 reply redraws the balance. On back, the code from the last
 * recharge is handed to this screen's caller.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.PrepayRechargeActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.RemainMoneyFragment;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

public class MyRemainMoneyActivity extends MyActivity implements
		View.OnClickListener {

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_my_remain_money;
	}

	private ApiHelper apihelper;
	// Views
	private ImageView btnBack;
	private TextView textTitle;
	private RemainMoneyFragment remainMoneyFragment;

	private Button chargeButton;

	private TextView textRemainMoney;

	public void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		chargeButton = (Button) findViewById(R.id.button_charge_money);
		textRemainMoney = (TextView) findViewById(R.id.text_remain_money);
	}

	public void initData() {
		getActionBar().hide();
		// No progress bar is given to the helper. Replies still reach onApiReturn.
		apihelper = new ApiHelper(this, this, null);
		textTitle.setText(getResources().getString(R.string.my_balance));
		// The balance shown on opening comes from the cache. It changes only after a successful
		// handle 196 reply.
		textRemainMoney.setText(AppUtility.getWalletInfo().getMoney());
		remainMoneyFragment = new RemainMoneyFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.child_container, remainMoneyFragment).commit();
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_charge_money:
			Intent intent = new Intent(this, PrepayRechargeActivity.class);
			// The recharge screen receives a model of "17", and balancePay is set to false.
			intent.putExtra("model", "17");
			intent.putExtra("balancePay", false);
			// Request code 24 must match the case in onActivityResult.
			startActivityForResult(intent, 24);
			break;
		case R.id.btn_menu_left:
			// Passes the last recharge result code back to the caller. It stays RESULT_CANCELED if
			// no recharge has returned.
			setResult(finish_result);
			finish();
			break;
		}
	}

	private void requestWalletInfo() {
		try {
			apihelper.requestWalletInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value starts as RESULT_CANCELED and is replaced by the result of each recharge.
	 */
	private int finish_result = Activity.RESULT_CANCELED;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 24:
			// The code is stored before RESULT_OK is checked, so a later cancel overwrites an
			// earlier success. For example, OK followed by cancel returns RESULT_CANCELED to the
			// caller.
			finish_result = resultCode;
			if (resultCode == Activity.RESULT_OK) {
				requestWalletInfo();
				if (remainMoneyFragment != null) {
					// The fragment receives the result by hand because the activity, not the
					// fragment, started the recharge.
					remainMoneyFragment.onActivityResult(requestCode,
							resultCode, data);
				}
			}
			break;
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		// Only a successful handle 196 reply updates the balance text from the refreshed cache.
		if (handle == 196) {
			if (result == 1) {
				textRemainMoney.setText(AppUtility.getWalletInfo().getMoney());
			}
		}
	}
}
