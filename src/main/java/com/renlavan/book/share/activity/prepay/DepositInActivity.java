/*
 * Lets the user enter a deposit top-up amount and passes it to ChoosePayWayActivity with model
 * "15" and balance payment allowed. When that screen returns RESULT_OK, this activity also
 * finishes with RESULT_OK, so the outcome reaches its own caller. An optional "deposit_need" extra
 * shows how much more deposit a book needs.
 */
package com.renlavan.book.share.activity.prepay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;

public class DepositInActivity extends MyActivity implements View.OnClickListener{
	
	private ImageView btnBack;
	private TextView textTitle;
	private EditText editChargeMoney;//要充值的金额
	private Button buttonEnsure;
	private TextView textNeedDeposit;
	private String depositNeed;
	private String money;
	/**
	 * This is returned when the user goes back. It stays RESULT_CANCELED until a payment
	 * succeeds.
	 */
	private int finish_result = RESULT_CANCELED;
	
	@Override
	protected int getContainerView() {
		return R.layout.activity_deposit_in;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ensure:
			// Only a non-empty amount is forwarded; the text is passed as typed, with no numeric
			// check here.
			if(editChargeMoney.getText().toString()!=null){
				money = editChargeMoney.getText().toString();
				if(!TextUtils.isEmpty(money)){
					Intent intent = new Intent(this,ChoosePayWayActivity.class);
					intent.putExtra("money", money);
					intent.putExtra("model", "15");
					intent.putExtra("balancePay", true);
					// Request code 0x16 is the one onActivityResult matches to pass the payment
					// outcome on.
					startActivityForResult(intent, 0x16);
				}else{
					Toast.makeText(this, getResources().getString(R.string.input_money_deposit_in), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_menu_left:
			// The back button returns whatever finish_result holds at that moment.
			setResult(finish_result);
			finish();
			break;
		default:
			break;
		}	
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		if(intent!=null){
			if(intent.hasExtra("deposit_need")){
				// a String from most book pages, a double from ShowBookDetailsActivity
				depositNeed = String.valueOf(intent.getExtras().get("deposit_need"));
			}
		}
		findView();
		initData();
		setListener();
	}
	
	public void findView(){
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		editChargeMoney = (EditText) findViewById(R.id.edit_charge_money);
		buttonEnsure = (Button) findViewById(R.id.button_ensure);
		textNeedDeposit = (TextView) findViewById(R.id.text_need_money);
	}
	
	public void initData(){
		getActionBar().hide();
		textTitle.setText(getResources().getString(R.string.my_deposit_in));
		// Without the extra the hint line is hidden.
		if(depositNeed!=null){
			textNeedDeposit.setText("借阅该书还需押金"+depositNeed+"元");
		}else{
			textNeedDeposit.setVisibility(View.GONE);
		}
	}
	
	public void setListener(){
		buttonEnsure.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case 0x16:
	    	// Only RESULT_OK is passed on; a cancelled payment leaves this screen open so the user
	    	// can try another amount.
	    	if(resultCode==RESULT_OK){
	    		finish_result = RESULT_OK;
	    		setResult(finish_result);
	    		finish();
	    	}
	        break;
	    default:
	        break;
	    }
	}
}
