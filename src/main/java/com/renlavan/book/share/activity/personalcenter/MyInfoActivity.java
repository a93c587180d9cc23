/*
 * Shows the signed-in user's profile, read from AppUtility.user, and lets the user open
 * ChangePhoneActivity. If no user is held, tryLogin first tries a login with the saved account
 * through ApiHelper, and otherwise opens LoginActivity. onApiReturn and onActivityResult then call
 * getUserInfo again to fill the fields. loginCode records which request started the login, so the
 * login reply knows whether to redraw.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.User;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FormatUtility;

import org.json.JSONException;

/**
 * 个人资料
 */
public class MyInfoActivity extends MyActivity implements View.OnClickListener {
	private ImageView btnBack;
	private TextView textTitle;
	private TextView textCardNo;
	private TextView textName;
	private TextView textCardStatus;
	private TextView textStartTime;
	private TextView textEndTime;
	private TextView textPhone;
	private TextView textEmail;
	private TextView textAddress;
	
	private LinearLayout layoutChangeMobile;
	/**
	 * Code of the login attempt in progress. It is both the LoginActivity request code and the
	 * value checked in onApiReturn.
	 */
	private int loginCode;
	
	private ProgressBar progress;
	 /**
	  * Request code for ChangePhoneActivity. It equals the code that tryLogin(1) uses.
	  */
	 private final int GO_CHANGE_PHONE = 1;

	ApiHelper apihelper = null;
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_my_info;
	}
	
	private void findView(){
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textCardNo = (TextView) findViewById(R.id.text_my_card_no);
		textName = (TextView) findViewById(R.id.text_my_info_name);
		textCardStatus = (TextView) findViewById(R.id.text_my_info_card_status);
		textStartTime = (TextView) findViewById(R.id.text_my_info_card_start_time);
		textEndTime = (TextView) findViewById(R.id.text_my_info_card_expert_time);
		layoutChangeMobile = (LinearLayout) findViewById(R.id.layout_change_mobile);
		textPhone = (TextView) findViewById(R.id.text_my_info_phone);
		textEmail = (TextView) findViewById(R.id.text_my_info_email);
		textAddress = (TextView) findViewById(R.id.text_my_info_address);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	private void initData(){
		getActionBar().hide();
		textTitle.setText("我的资料");
		apihelper = new ApiHelper(this, this,progress);
		getUserInfo();
	}
	private void getUserInfo(){
		// Each field is copied from AppUtility.user, and the start and end dates are reformatted
		// through FormatUtility. Card status always shows the same fixed text.
		if(AppUtility.user != null) {
			User user = AppUtility.user;
			textCardNo.setText(user.getCardNumber());
			textName.setText(user.getUserDisplay());
			String startDate = FormatUtility.stringtoDateStringInDay(user.getStartDate());
			String endDate = FormatUtility.stringtoDateStringInDay(user.getEndDate());
			textStartTime.setText(startDate);
			textEndTime.setText(endDate);
			textCardStatus.setText("有效");
			textPhone.setText(user.getUserMobile());
			textAddress.setText(user.getAddress());
			textEmail.setText(user.getUserEmail());
		} else {
			tryLogin(1);
		}
	}
	
	private void tryLogin(int code) {
		loginCode = code;
		// With a saved account the login is sent through ApiHelper without showing a screen.
		// Without one, the user is sent to the login screen.
		if(AppUtility.checkMyAccount()){
			try {
				apihelper.startLoginApi(AppUtility.getAccountName(),AppUtility.getAccountPwd());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			onLogin();
		}
	}
	
	private void onLogin() {
		Intent intent = new Intent(MyInfoActivity.this,LoginActivity.class);
		intent.putExtra("loginType", loginCode);
		// The login type doubles as the request code, so onActivityResult sees the same value.
		startActivityForResult(intent, loginCode);
	}
	
	private void setListener() {
		btnBack.setOnClickListener(this);
		layoutChangeMobile.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		 case R.id.layout_change_mobile:
			 Intent intent = new Intent(MyInfoActivity.this,ChangePhoneActivity.class);
			 startActivityForResult(intent, GO_CHANGE_PHONE);
			 break;
		case R.id.btn_menu_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onApiReturn(int handle, int success, String message) {
		// The base class handles the reply first.
		super.onApiReturn(handle, success, message);
		// A successful handle-141 reply redraws the profile.
		if (handle == 141 && success == 1) {
			getUserInfo();
		}
		if (handle == 101){
			// Success codes 1 and 104 redraw the profile only when the login came from
			// tryLogin(1). Code 101 shows the server message and opens the login screen. Other
			// codes do nothing.
			if(success == 1 || success == 104){
				if(1 == loginCode)
					getUserInfo();
			} else if (success == 101){
				Toast.makeText(MyInfoActivity.this, message, Toast.LENGTH_LONG).show();
				onLogin();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed phone change and a login from tryLogin(1) share request code 1: both redraw
		// the profile from AppUtility.user.
		if(requestCode == GO_CHANGE_PHONE && resultCode == RESULT_OK) {
			getUserInfo();
		}
	}

}
