/*
 * Shows the user's debt records and total debt, and lets the user pay the debt through the Alipay
 * SDK. Records are requested when the screen opens and again after each payment attempt, but only
 * while AppUtility.user is set. The recharge button asks ApiHelper for payment data. A handle 164
 * reply with success 1 reads the AlipayDebt from AppUtility and runs PayTask on a worker thread.
 * The payment result travels back to the main thread through mHandler, which reloads the records
 * and shows a status toast.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyDebtAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.AlipayDebt;
import com.renlavan.book.share.data.Debt;
import com.renlavan.mylib.alipay.OrderUtils;
import com.renlavan.mylib.alipay.Result;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

public class MyDebtActivity extends MyActivity implements View.OnClickListener {
	/**
	 * Used as msg.what for payment results; RQF_LOGIN is handled the same way in mHandler.
	 */
	public static final int RQF_PAY = 100;
	public static final int RQF_LOGIN = 200;

	// 标题
	private ImageView btnBack;
	private TextView textTitle;

	// 当前债务
	private TextView textCurrentDebt;
	// 充值
	private Button btnRecharge;

	// 帐单列表
	private ListView listBalance;
	private MyDebtAdapter adapter;
	private ProgressBar progress;
	/**
	 * Stays null until initData, which runs before setListener, so no click can reach it first.
	 */
	private ApiHelper apihelper = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_recharge:
			try {
				apihelper.payDebtUseAlipay();
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
		return R.layout.activity_my_debt;
	}

	// 初始化view
	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textCurrentDebt = (TextView) findViewById(R.id.text_current_debt);
		btnRecharge = (Button) findViewById(R.id.btn_recharge);
		listBalance = (ListView) findViewById(R.id.list_debt_detail);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	// 初始化数据
	private void initData() {
		getActionBar().hide();
		textTitle.setText(getResources().getString(R.string.debt));
		apihelper = new ApiHelper(this, this, progress);

		adapter = new MyDebtAdapter(this);
		listBalance.setAdapter(adapter);
		// Called after the adapter is attached, because the reply leads to updateUI, which fills
		// that adapter.
		request();
	}

	// 控件监听
	private void setListener() {
		btnBack.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);

	}

	/**
	 * @Description: 请求我的债务记录
	 */
	private void request() {
		// With no logged-in user, nothing is requested and the list stays empty.
		if (AppUtility.user != null) {
			try {
				apihelper.obtainMyDebtRecords();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description:更新界面
	 */
	private void updateUI() {
		// A null item list leaves the current rows unchanged, but the debt total is still
		// refreshed from AppUtility.user.
		List<Debt> debtrecords = AppUtility.getMyDebtRecords().getItems();
		if (debtrecords != null) {
			adapter.setData(debtrecords);
			adapter.notifyDataSetChanged();
		}
		// 显示总的债务
		textCurrentDebt.setText(AppUtility.user.getDebt());
	}

	// 支付宝支付接口回调
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RQF_LOGIN:
			case RQF_PAY: {
				Result resultObj = new Result((String) msg.obj);
				// The records are re-requested before the status is checked, so the list refreshes
				// whatever the payment outcome.
				String resultStatus = resultObj.getResult();
				// 重新请求债务记录
				request();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyDebtActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyDebtActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(MyDebtActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// For handle 142, success -1 and 1 both refresh the list; -1 shows the recharge button and
		// 1 hides it. Any other value only shows the server message.
		if (handle == 142) {
			if (success == -1) {
				updateUI();
				btnRecharge.setVisibility(View.VISIBLE);
			} else if (success == 1) {
				updateUI();
				btnRecharge.setVisibility(View.GONE);
			} else {
				Toast.makeText(this, string, Toast.LENGTH_LONG).show();
			}
		}
		// For handle 147, every outcome shows the message; any value other than -1 also reloads
		// the records.
		if (handle == 147) {
			if (success == -1) {
				Toast.makeText(this, string, Toast.LENGTH_LONG).show();
			} else {
				request();
				Toast.makeText(this, string, Toast.LENGTH_LONG).show();
			}
		}
		if (handle == 164) {
			if (success == 1) {
				AlipayDebt alipayDebt = AppUtility.getAlipayDebt();
				handlerAipay(alipayDebt);

			} else {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 启动支付宝客户端
	private void handlerAipay(final AlipayDebt alipayDebt) {
		try {
			// pay() runs off the main thread. Its result is posted to mHandler because the toasts
			// and the reload must run on the thread that created the handler.
			new Thread() {
				@Override
				public void run() {
					String orderInfo = OrderUtils.getOrderInfo(alipayDebt);
					String orderStr = OrderUtils.getSignOrder(orderInfo, alipayDebt);
					// 构造PayTask 对象
					final PayTask alipay = new com.alipay.sdk.app.PayTask(
							MyDebtActivity.this);
					// 调用支付接口
					String result = alipay.pay(orderStr);
					// 处理支付返回结果
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;

					// The raw result string travels as msg.obj and is parsed by Result in
					// handleMessage.
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex) {
			// Catches only failures in creating or starting the thread; exceptions thrown inside
			// run() are not caught here.
			ex.printStackTrace();
			Toast.makeText(this, "Failure calling remote service",
					Toast.LENGTH_SHORT).show();
		}
	}
}
