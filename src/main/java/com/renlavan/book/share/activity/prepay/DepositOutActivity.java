/*
 * Lets the user transfer an amount out of their deposit into their balance. The typed amount is
 * sent with requestEnchashmentToBalance, and when onApiReturn gets handle 197 it shows a toast and
 * closes the screen. It returns RESULT_OK only when the server reported success, and
 * RESULT_CANCELED otherwise.
 */
package com.renlavan.book.share.activity.prepay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.mylib.util.ApiHelper;

public class DepositOutActivity extends MyActivity implements View.OnClickListener{

	private ImageView btnBack;
	private TextView textTitle;
	private EditText editChargeMoney;//要转出的金额
	private Button buttonEnsure;
	private String model;
	private String money;
	/**
	 * It stays RESULT_CANCELED and becomes RESULT_OK only when the server reports success.
	 */
	private int finish_result = RESULT_CANCELED;
	
	private ProgressBar progress;
	
	private ApiHelper apihelper;
	@Override
	protected int getContainerView() {
		return R.layout.activity_deposit_out;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ensure:
			if(editChargeMoney.getText().toString()!=null){
				money = editChargeMoney.getText().toString();
				if(!TextUtils.isEmpty(money)){
					try {
						// The amount goes out as typed; any exception from building the request is
						// only printed, so nothing is shown to the user in that case.
						apihelper.requestEnchashmentToBalance(money);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, getResources().getString(R.string.input_money_deposit_out), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_menu_left:
			setResult(finish_result);
			finish();
			break;
		default:
			break;
		}	
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent.hasExtra("model")){
			model = intent.getStringExtra("model");
		}
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}
	
	public void findView(){
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		editChargeMoney = (EditText) findViewById(R.id.edit_charge_money);
		buttonEnsure = (Button) findViewById(R.id.button_ensure);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	public void initData(){
		getActionBar().hide();
		textTitle.setText("押金转出");
		apihelper = new ApiHelper(this, this, progress);
	}
	
	public void setListener(){
		buttonEnsure.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		// Success or failure, handle 197 closes the screen, and finish_result set just above
		// decides the result code the caller receives.
		if (handle == 197) {
			if (result == 1) {
				finish_result = RESULT_OK;
				Toast.makeText(this, "押金转出成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, string, Toast.LENGTH_LONG).show();
			}
			setResult(finish_result);
			finish();
		}
	}
}
