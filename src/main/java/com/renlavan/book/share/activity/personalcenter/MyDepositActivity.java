/*
 * Shows the deposit total from AppUtility.getWalletInfo().getSaving() above a DepositFragment that
 * lists the bills. The deposit-in and deposit-out screens are both started with request code 25.
 * Each return records its resultCode, and the back button later passes that value to setResult. A
 * RESULT_OK return requests fresh wallet info and forwards the result to the fragment. A handle
 * 196 reply with result 1 redraws the total.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.DepositInActivity;
import com.renlavan.book.share.activity.prepay.DepositOutActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.DepositFragment;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

public class MyDepositActivity extends MyActivity implements View.OnClickListener {

	private ApiHelper apihelper;
	// 标题
	private ImageView btnBack;
	private TextView textTitle;

	// 押金总额
	private TextView textDepositMoney;

	// 充值,提现按钮
	private Button btnIn;
	private Button btnOut;

	// 帐单列表
	private DepositFragment depositFragment;
	/**
	 * Holds the result of the last child screen. For example, a deposit-in that returns OK
	 * followed by a cancelled withdrawal leaves RESULT_CANCELED.
	 */
	private int finish_result = RESULT_CANCELED;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_menu_left:
			setResult(finish_result);
			finish();
			break;
		case R.id.btn_in:
			Intent depositInIntent = new Intent(MyDepositActivity.this,
					DepositInActivity.class);
			startActivityForResult(depositInIntent, 25);
			break;
		case R.id.btn_out:
			Intent depositOutIntent = new Intent(MyDepositActivity.this,
					DepositOutActivity.class);
			startActivityForResult(depositOutIntent, 25);
			break;
		default:
			break;
		}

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
		return R.layout.activity_my_deposit;
	}

	// 初始化view
	public void findView() {

		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textDepositMoney = (TextView) findViewById(R.id.text_deposit_money);
		btnIn = (Button) findViewById(R.id.btn_in);
		btnOut = (Button) findViewById(R.id.btn_out);
		// 帐单列表
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		depositFragment = new DepositFragment();
		// The fragment is added during findView, so it exists before any child result can be
		// forwarded to it.
		transaction.add(R.id.child_container, depositFragment).commit();

	}

	// 初始化数据
	public void initData() {
		getActionBar().hide();
		// A null progress bar is passed, so this screen has no progress view for its requests.
		apihelper = new ApiHelper(this, this, null);
		textTitle.setText(getResources().getString(R.string.my_deposit));
		textDepositMoney.setText(AppUtility.getWalletInfo().getSaving());
	}

	// 控件监听
	public void setListener() {
		btnBack.setOnClickListener(this);
		btnIn.setOnClickListener(this);
		btnOut.setOnClickListener(this);
	}

	/**
	 * @Description: 请求钱包基本信息
	 */
	private void requestWalletInfo() {
		try {
			apihelper.requestWalletInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 25:
			// Overwritten on every return with code 25, including cancels.
			finish_result = resultCode;
			if (resultCode == RESULT_OK) {
				requestWalletInfo();
				if (depositFragment != null) {
					// Forwarded by hand because results of startActivityForResult calls made by
					// the activity go to the activity, not to the fragment.
					depositFragment.onActivityResult(requestCode, resultCode,
							data);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		// Any other handle, or a result other than 1, leaves the shown total unchanged.
		if (handle == 196 && result == 1) {
			textDepositMoney.setText(AppUtility.getWalletInfo().getSaving());
		}
	}
}
