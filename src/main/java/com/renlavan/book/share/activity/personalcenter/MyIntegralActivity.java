/*
 * Shows the user's points balance from AppUtility.getWalletInfo() above an IntergralFragment, and
 * lets the user recharge in PrepayCreditActivity. A successful recharge triggers a wallet request,
 * whose handle-196 reply redraws the balance, and the result is also forwarded to the fragment.
 * The last recharge result is kept in finish_result and returned to the caller when the back
 * button closes the screen.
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
import com.renlavan.book.share.activity.prepay.PrepayCreditActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.IntergralFragment;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

/**
 * 我的积分
 */
public class MyIntegralActivity extends MyActivity implements View.OnClickListener {
	private ImageView btnBack;
	private TextView textTitle;
	private TextView textIntegralMoney;
	private Button chargeButton;
	/**
	 * Passed back through setResult when the back button is pressed. It starts at RESULT_CANCELED.
	 */
	private int finish_result = RESULT_CANCELED;
	private ApiHelper apihelper;
	private IntergralFragment intergralFragment;
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_menu_left:
			setResult(finish_result);
			finish();
			break;
		case R.id.btn_recharge:
			Intent intent = new Intent(MyIntegralActivity.this, PrepayCreditActivity.class);
			// Request code 23 is the one onActivityResult checks.
			startActivityForResult(intent, 23);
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
		return R.layout.activity_my_integral;
	}
	public void findView() {
		btnBack=(ImageView)findViewById(R.id.btn_menu_left);
		textTitle=(TextView)findViewById(R.id.text_title);
		textIntegralMoney=(TextView)findViewById(R.id.text_integral);
		chargeButton=(Button)findViewById(R.id.btn_recharge);
	}

	public void initData() {
		getActionBar().hide();
		textTitle.setText(getResources().getString(R.string.my_integral));
		// No progress bar is passed to ApiHelper here.
		apihelper=new ApiHelper(this, this,null);
		// The starting balance comes from the wallet info AppUtility already holds. No wallet
		// request is made until a recharge succeeds.
		textIntegralMoney.setText(AppUtility.getWalletInfo().getIntegral());
		intergralFragment = new IntergralFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment is added into child_container each time init runs.
		ft.add(R.id.child_container, intergralFragment).commit();
	}
	public void setListener(){
		btnBack.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
	}
	
	/**
	 * Requests fresh wallet info. The balance text changes only when onApiReturn gets a successful
	 * handle-196 reply. Exceptions are only printed.
	 */
	private void requestWalletInfo(){
		try {
			apihelper.requestWalletInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case 23:
			// Set even when the result is not RESULT_OK. For example, a successful recharge
			// followed by a cancelled one returns RESULT_CANCELED on back.
			finish_result = resultCode;
			if(resultCode == RESULT_OK){
				// The refreshed balance appears later, once the wallet reply arrives.
				requestWalletInfo();
				if(intergralFragment != null) {
					// Forwarded by hand so the fragment also sees the recharge result.
					intergralFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		default:
			break;
		}
	}


	@Override
	public void onApiReturn(int handle, int result, String message) {
		super.onApiReturn(handle, result, message);
		// Reads the balance again from AppUtility after the wallet reply.
		if(handle == 196 && result == 1){
			textIntegralMoney.setText(AppUtility.getWalletInfo().getIntegral());
		}
	}
	
}
