/*
 * Shows a points top-up screen: it reads a book's point cost and the user's point balances from
 * the launching Intent, lets the user pick an amount in a spinner, and hands that amount to
 * ChoosePayWayActivity. On start it asks the ApiHelper for wallet data. A handle-196 reply fills
 * the balance text through updateUI when it succeeds, and then sends the system-config query in
 * every case. A successful handle-192 reply replaces the default rate of 20 points per yuan. The
 * payment screen's result only decides which status Back later returns to the caller.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import org.json.JSONException;

/**
 * 积分充值
 */

public class PrepayCreditActivity extends MyActivity implements View.OnClickListener{
	private ImageView btnBack;
	private TextView textTitle,textCreditIntegral,textCreditDesc,textCreditPerIntegralUnit;
	private Spinner spinnerPaymoney;
	private Button buttonPay;
	private ProgressBar progress;
	private ArrayAdapter adapterPaymoney;
	/**
	 * Amount chosen in the spinner, kept as the item's text; it starts as item 0, so paying works
	 * without touching the spinner.
	 */
	private String money;
	private ApiHelper apiHelper;
	
	//点击的activity默认的结束状态，当购买返回成功时，点击back键，设置此activity的结束状态为后一个Activity的结果,并结束当前Activity
	private int finish_result = Activity.RESULT_CANCELED;	
	
	//积分相关
	private int integral_need;	//超出部分
	private int integral_book;	//读本书使用的积分
	private int integral_can_use; //可用积分
	/**
	 * Total points; like the three fields above, it stays 0 when its extra is absent.
	 */
	private int integral_total;
	// 积分获取规则描述
	private String integral_buy_desc_promt = String.format("1.按年开通书房借阅功能，赠送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"2.每晒入一本新书，送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"3.每上传一张没有封面图书的图片并被取用，送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"4.每补充一本未识别的书的信息并被取用，送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"5.每借阅一本公共图书送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"6.每借出一本个人图书，送相应书价积分。<br>" +
			"7.每天登陆或打开APP送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"8.每评论一本书并被认可的送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"9.每分享一本书送<font color=\"#14c972\">%s个</font>积分。<br>" +
			"10.通过联系我们写意见获得认可的送<font color=\"#14c972\">%s个</font>积分", "100","1","5","5","1","1","1","1","1");
	/**
	 * Filled in updateUI with the book, total, usable and needed points, in that order.
	 */
	private String integral_need_promt_format = "借阅该图书需要<font color=\"#14c972\">%s个</font>积分<br>我当前总共<font color=\"#14c972\">%s个</font>积分<br>可用<font color=\"#14c972\">%s个</font>积分<br>需要充值<font color=\"#14c972\">%s个</font>积分";
	private String integral_per_unit_format = "1元=<font color=\"#14c972\">%s个</font>积分";
	
	@Override
	protected int getContainerView() {
		return R.layout.activity_credit;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		// Each extra is read only if present, so a missing key leaves its field at 0, and for
		// integralBook a 0 later hides the summary text.
		if(intent!=null&&intent.hasExtra("integralNeed")){
			integral_need = intent.getIntExtra("integralNeed", 0); 
		}
		if(intent!=null&&intent.hasExtra("integralBook")){
			integral_book = intent.getIntExtra("integralBook", 0); 
		}
		if(intent!=null&&intent.hasExtra("integralCanUse")){
			integral_can_use = intent.getIntExtra("integralCanUse", 0); 
		}
		if (intent!=null&&intent.hasExtra("integraltotal")) {
			integral_total = intent.getIntExtra("integraltotal", 0);
		}
		// findView must run first, because initData and setListener both use the views it looks
		// up.
		findView();
		initData();
		setListener();
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textCreditIntegral = (TextView) findViewById(R.id.text_credit_integral);
		textCreditDesc = (TextView) findViewById(R.id.text_credit_desc);
		textCreditPerIntegralUnit = (TextView) findViewById(R.id.text_credit_perintegralunit);
		spinnerPaymoney = (Spinner) findViewById(R.id.spinner_credit_buy);
		buttonPay = (Button) findViewById(R.id.button_pay);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText(getResources().getString(R.string.buy_integral));
		textCreditDesc.setText(Html.fromHtml(integral_buy_desc_promt));
		// Placeholder rate shown until a successful 192 reply, which String.format turns into
		// "1元=20个积分".
		int integralPerUnit = 20;	// 基础设置为20个积分换一元
		textCreditPerIntegralUnit.setText(Html.fromHtml(String.format(integral_per_unit_format, integralPerUnit)));
		apiHelper = new ApiHelper(this, this, progress);
		adapterPaymoney = ArrayAdapter.createFromResource(this, R.array.buy_moenys,android.R.layout.simple_spinner_item);
		adapterPaymoney.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPaymoney.setAdapter(adapterPaymoney);
		spinnerPaymoney.setOnItemSelectedListener(new SpinnerPaymoneySelectedListener());
		// Same text that onItemSelected would store for position 0.
		money = String.valueOf(adapterPaymoney.getItem(0));
		// Starts the reply chain handled in onApiReturn.
		requestWalletInfo();
	}

	private void setListener(){
		btnBack.setOnClickListener(this);
		buttonPay.setOnClickListener(this);
	}

	class SpinnerPaymoneySelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			money = String.valueOf(adapterPaymoney.getItem(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//充值
		case R.id.button_pay:
			if (money!=null) {
					final Intent intent = new Intent(this, ChoosePayWayActivity.class);
					intent.putExtra("money", money);
					intent.putExtra("balancePay", true);
					intent.putExtra("model", "12");
					// onActivityResult matches this request code 22.
					startActivityForResult(intent, 22);	//购买积分请求码
			}
			break;
		case R.id.btn_menu_left:
			// RESULT_CANCELED unless a purchase came back with RESULT_OK.
			setResult(finish_result);
			finish();
			break;
		default:break;
		}
	}
	
	/**
	 * 每个积分平均价格
	 */
	private void requestPerIntegralUnit(){
		try {
			apiHelper.querySystemConfig("integralperunit",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 刷新钱包数据
	 */
	private void requestWalletInfo(){
		try {
			apiHelper.requestWalletInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int results, String msg) {
		super.onApiReturn(handle, results, msg);
		if(handle == 192 && results == 1){
				// Uses the rate that AppUtility holds once the config reply has succeeded.
				String integral_per_unit = String.format(integral_per_unit_format, AppUtility.getIntegralPerUnti());
				textCreditPerIntegralUnit.setText(Html.fromHtml(integral_per_unit));
		}
		if(handle == 196){
             if(results == 1){
            	 updateUI();
             }
			// Runs whether or not the wallet reply succeeded, so the rate is queried only after
			// the wallet request has answered.
			requestPerIntegralUnit();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 22:
			// Other result codes leave the earlier status, so a success already recorded stays.
			if(resultCode == Activity.RESULT_OK){
				finish_result = Activity.RESULT_OK;	// 购买积分成功之后，点击返回按钮，令当前Activity的结束状态为RESULT_OK
			}
		}
	}
	
	/**
	 * 更新UI
	 * （需要显示的信息：借阅该图书需要*n个积分 |我当前总共*n个积分  |需要充值*n个积分）
	 */
	private void updateUI(){
		// A zero book cost, for example when there is no integralBook extra, hides the line;
		// otherwise book 30, total 50, usable 10 and need 20 render four lines with those numbers
		// in green.
		if (integral_book == 0) {
			textCreditIntegral.setVisibility(View.GONE);
		}else{
			String integral_need_promt = String.format(integral_need_promt_format, integral_book,integral_total,integral_can_use,integral_need);
			textCreditIntegral.setText(Html.fromHtml(integral_need_promt));
		}
	}
}
