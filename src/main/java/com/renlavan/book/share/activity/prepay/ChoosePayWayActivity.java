/*
 * Lets the user pick one of three payment routes for an amount and purpose passed in the launching
 * Intent, then starts that payment. payWay holds the choice: 1 is balance, 2 is Alipay and 3 is
 * WeChat Pay. The pay button sends the matching ApiHelper request, and onApiReturn reacts by
 * handle code: a successful balance result closes the screen, while prepared Alipay or WeChat
 * order data is read from AppUtility and handed to that SDK. Alipay's blocking PayTask runs on a
 * worker thread and reports back through mHandler, and each success path sets RESULT_OK before
 * finishing.
 */
package com.renlavan.book.share.activity.prepay;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.AlipayDebt;
import com.renlavan.book.share.data.WeixinDebt;
import com.renlavan.mylib.alipay.OrderUtils;
import com.renlavan.mylib.alipay.Result;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.SystemInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;

public class ChoosePayWayActivity extends MyActivity implements View.OnClickListener{
	private TextView textPayMoney;
	private LinearLayout layoutPayBalance,layoutPayAli,layoutPayWeixin;
	private ProgressBar progress;
	private ImageView imgeBalanceSelect,imgeAliSelect,imgeWeixinSelect,btnDelete;
	private Button btnPay;
	private View balanceLine;
	private TextView textCurrentMoney;
	private String money;
	private String model;
	private String levelcode;
	private String orderno;
	/**
	 * 0 means no route is chosen yet; initData replaces it with 1 or 2 before any click can
	 * arrive.
	 */
	private int payWay = 0;
	/**
	 * Defaults to true, so the balance row is shown unless the caller passes the "balancePay"
	 * extra as false.
	 */
	private Boolean isbalancePay = true; 
	
	private ApiHelper apihelper;
	/**
	 * Both codes are used as Message.what values and mHandler treats them the same way, parsing an
	 * Alipay result string.
	 */
	public static final int RQF_PAY = 100;//申请支付
	public static final int RQF_LOGIN = 200;//验证登录
	
	
	@Override
	protected int getContainerView() {
		return R.layout.layout_choose_pay_way;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row click shows only its own check mark and records the route; nothing is sent
		// until button_pay is pressed.
		case R.id.layout_pay_balance:
			imgeAliSelect.setVisibility(View.GONE);
			imgeBalanceSelect.setVisibility(View.VISIBLE);
			imgeWeixinSelect.setVisibility(View.GONE);
			payWay = 1;
			break;
		case R.id.layout_pay_ali:
			imgeAliSelect.setVisibility(View.VISIBLE);
			imgeBalanceSelect.setVisibility(View.GONE);
			imgeWeixinSelect.setVisibility(View.GONE);
			payWay = 2;
			break;
		case R.id.layout_pay_weixin:
			imgeAliSelect.setVisibility(View.GONE);
			imgeBalanceSelect.setVisibility(View.GONE);
			imgeWeixinSelect.setVisibility(View.VISIBLE);
			payWay = 3;
			break;
		case R.id.button_pay:
			// Dispatches on the stored route, so the last row tapped, or the default from
			// initData, decides which request goes out.
			if(payWay==1){
				balancePay();
			}else if(payWay==2){
				aliPay();
			}else if(payWay==3){
				weixinPay();
			}else{
				Toast.makeText(this, "请选择付款方式", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_delete:
			finish();
			break;

		default:
			break;
		}		
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Every extra is optional; a missing one leaves its field null, except isbalancePay, which
		// keeps true.
		Intent intent = getIntent();
		if(intent!=null){
			if(intent.hasExtra("model")){
				model = intent.getStringExtra("model");
			}
			if(intent.hasExtra("balancePay")){
				isbalancePay = intent.getBooleanExtra("balancePay", true);
			}
			if(intent.hasExtra("money")){
				money = intent.getStringExtra("money");
			}
			if(intent.hasExtra("levelcode")){
				levelcode = intent.getStringExtra("levelcode");
			}
			if(intent.hasExtra("orderno")){
				orderno = intent.getStringExtra("orderno");
			}
			
		}
		// requestWindowFeature must run before setContentView, or Android throws; findView,
		// initData and setListener then need the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	public void findView(){
		textPayMoney = (TextView) findViewById(R.id.text_pay_money);
		layoutPayBalance = (LinearLayout) findViewById(R.id.layout_pay_balance);
		layoutPayAli = (LinearLayout) findViewById(R.id.layout_pay_ali);
		layoutPayWeixin = (LinearLayout) findViewById(R.id.layout_pay_weixin);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		imgeBalanceSelect = (ImageView) findViewById(R.id.imge_balance_select);
		imgeAliSelect = (ImageView) findViewById(R.id.imge_ali_select);
		imgeWeixinSelect = (ImageView) findViewById(R.id.imge_weixin_select);
		btnPay = (Button) findViewById(R.id.button_pay);
		balanceLine = findViewById(R.id.balance_line);
		btnDelete = (ImageView) findViewById(R.id.btn_delete);
		textCurrentMoney = (TextView) findViewById(R.id.text_current_money);
	}
	
	public void initData(){
		// ApiHelper is given the progress bar, so findView must have run before this line.
		apihelper = new ApiHelper(this, this, progress);
		if(isbalancePay){
			imgeBalanceSelect.setVisibility(View.VISIBLE);
			payWay = 1;
			layoutPayBalance.setVisibility(View.VISIBLE);
			balanceLine.setVisibility(View.VISIBLE);
			// The current wallet balance is shown only when balance payment is offered.
			textCurrentMoney.setText(AppUtility.getWalletInfo().getMoney());
		}else{
			imgeAliSelect.setVisibility(View.VISIBLE);
			payWay = 2;
			layoutPayBalance.setVisibility(View.GONE);
			balanceLine.setVisibility(View.GONE);
		}
		if(money!=null){
			// For model "22", money holds two amounts split by ";" and the screen shows their sum:
			// "30;12.5" displays 42.5. The unsplit string is still what the pay requests send.
			if(model.equals("22")){
				String[] moneyArray = money.split(";");
				double showMoney = Double.valueOf(moneyArray[0])+Double.valueOf(moneyArray[1]);
				textPayMoney.setText(String.valueOf(showMoney));
			}else{
				textPayMoney.setText(money);
			}
		}
	}
	
	public void setListener(){
		layoutPayBalance.setOnClickListener(this);
		layoutPayAli.setOnClickListener(this);
		layoutPayWeixin.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}
	
	/**
	 * Only three handle codes are acted on here; any other handle is left to MyActivity's
	 * onApiReturn.
	 */
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		if (handle == 189) {
			if (result == 1) {
				// A success here means the Alipay order data has been stored in AppUtility, and it
				// is read back and passed on to the SDK.
				AlipayDebt alipayDebt = AppUtility.getAlipayDebt();
				handlerAipay(alipayDebt);
			}else{
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
		}
		if(handle == 198){
			if(result == 1){
				// Balance payment needs no SDK step, so a success result closes the screen with
				// RESULT_OK for the caller to refresh.
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				//重新刷新相应的界面并关闭当前界面
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
		}
		//微信支付
		if (handle == 228) {
			if (result == 1) {
				// As with Alipay, the prepared WeChat order is read from AppUtility rather than
				// from the response string.
				WeixinDebt weixinDebt = AppUtility.getWeixinDebt();
				handlerWeixinPay(weixinDebt);
			}else{
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	//余额支付
	public void balancePay(){
		// A null order number is sent as an empty string.
		if(orderno==null){
			orderno="";
		}
		try {
			apihelper.requestBalancePay(money, model, levelcode,orderno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//支付宝支付
	public void aliPay(){
		// Only levelcode is defaulted here; model and money go out as received from the Intent.
		if(levelcode==null){
			levelcode="";
		}
		try {
			apihelper.requestPrePayInfo(model, money,levelcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//微信支付
	public void weixinPay(){
		//获取手机的IP
		WifiManager wifimanage = (WifiManager) getSystemService(WIFI_SERVICE);//获取WifiManager
		String ip = "";
		if(levelcode==null){
			levelcode="";
		}
		// The client IP sent with the WeChat request comes from the Wi-Fi interface when Wi-Fi is
		// on, otherwise from SystemInfo's local address lookup.
		if(wifimanage.isWifiEnabled()){//判断wifi是否开启
			ip = SystemInfo.getWifiIp(this);
		}else{
			ip = SystemInfo.getLocalIpAddress();
		}
		if(orderno==null){
			orderno="";
		}
		try {
			apihelper.requestWeixinPayInfo(model, money, levelcode,ip, orderno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Handler created without a Looper binds to the thread that builds the activity, the main
	 * thread, so the toasts and finish() below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_LOGIN:
			case RQF_PAY: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.getResult();
				// Only the status field of the parsed result is checked; "9000" is treated as paid
				// and closes the screen with RESULT_OK.
				if (TextUtils.equals(resultStatus, "9000"))
				{
					Toast.makeText(ChoosePayWayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
					//重新刷新相应的界面并关闭当前界面
					setResult(RESULT_OK);
					finish();
				}
				else 
				{
					// resultStatus 为“8000”时支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")){
						Toast.makeText(ChoosePayWayActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
	
					}
					else
					{
						// 其他值判断为支付失败
						Toast.makeText(ChoosePayWayActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
	
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	// 支付宝支付
	private void handlerAipay(final AlipayDebt alipayDebt) {
		try {
			// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its
			// result is posted back to mHandler.
			new Thread() {
				public void run() {
					// The unsigned order text is built first, then signed using the same
					// AlipayDebt, and the signed string is what goes to PayTask.
					String orderInfo = OrderUtils.getOrderInfo(alipayDebt);
					String orderStr = OrderUtils.getSignOrder(orderInfo, alipayDebt);
					// 构造PayTask 对象
					PayTask alipay = new PayTask(ChoosePayWayActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(orderStr);

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Failure calling remote service",Toast.LENGTH_SHORT).show();
		}
	}
	//微信支付跳转
	private void handlerWeixinPay(WeixinDebt weixinDebt){
		// Every PayReq field is copied from the server-prepared WeixinDebt and the request is sent
		// to WeChat; its outcome is not handled in this class.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		PayReq request = new PayReq();
		request.appId = weixinDebt.getAppId();
		request.partnerId = weixinDebt.getPartnerId();
		request.prepayId= weixinDebt.getPrepayId();
		request.packageValue = weixinDebt.getPackageValue();
		request.nonceStr= weixinDebt.getNonceStr();
		request.timeStamp= weixinDebt.getTimeStamp();
		request.sign= weixinDebt.getSign();
		msgApi.sendReq(request);
	}
}
