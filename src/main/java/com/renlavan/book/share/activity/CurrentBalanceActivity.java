/*
 * Shows the user's debt records, current debt and balance, and lets them pay the debt from their
 * balance or through Alipay. Requests go through ApiHelper, whose results arrive in onApiReturn
 * keyed by a handle number. Each handler either refreshes the list and labels from data cached in
 * AppUtility, shows a toast, or starts an Alipay payment. The Alipay call blocks, so it runs on a
 * worker thread and posts its result to mHandler on the main thread, which reloads the records
 * whatever the outcome.
 */
package com.renlavan.book.share.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.CurrentBalanceAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.AlipayDebt;
import com.renlavan.book.share.data.Debt;
import com.renlavan.mylib.alipay.OrderUtils;
import com.renlavan.mylib.alipay.Result;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

public class CurrentBalanceActivity extends MyActivity implements View.OnClickListener {
	/**
	 * Message tag for the payment result; RQF_LOGIN (200) is handled in the same way by mHandler.
	 */
	public static final int RQF_PAY = 100;
	public static final int RQF_LOGIN = RQF_PAY + 100;
	private ProgressBar progress;
	private ListView listBalance;

	private TextView textTitle;

	/**
	 * Kept in a field so the dialog's button listeners can dismiss it; it is assigned before show,
	 * so it is set before any button can be pressed.
	 */
	private AlertDialog dialog;
	private ApiHelper apihelper = null;
	private CurrentBalanceAdapter adapter;

	private ImageView btnBack;

	private TextView textCurrentBalance;

	private TextView textCurrentDebt;

	private Button btnRecharge;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_current_balance;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textCurrentBalance = (TextView) findViewById(R.id.text_current_balance);
		textCurrentDebt = (TextView) findViewById(R.id.text_current_debt);
		btnRecharge = (Button) findViewById(R.id.btn_recharge);
		listBalance = (ListView) findViewById(R.id.list_current_balance);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("当前余额");
		apihelper = new ApiHelper(this, this, progress);
		adapter = new CurrentBalanceAdapter(this);
		listBalance.setAdapter(adapter);
		request();
	}

	/**
	 * Loads records only when a user is logged in; a JSONException is just logged and leaves the
	 * screen unchanged.
	 */
	private void request() {
		if (AppUtility.user != null) {
			try {
				apihelper.obtainMyDebtRecords();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			showSelectPayDebt();
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled, so Back and outside taps do nothing; only its three buttons
	 * close it.
	 */
	private void showSelectPayDebt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_paydebt_dialog, null);
		builder.setView(dialogView);

		Button btnAlipay = (Button) dialogView.findViewById(R.id.btn_alipay);
		Button btnBalane = (Button) dialogView.findViewById(R.id.btn_balance);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

		btnAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				alipayDebt();
			}
		});

		btnBalane.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				payDebt();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	public void payDebt() {
		try {
			apihelper.payDebt();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void alipayDebt() {
		try {
			apihelper.payDebtUseAlipay();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// debt records loaded
		if (handle == 142) {
			// A result of -1 shows the recharge button and 1 hides it, and both refresh the list
			// and labels; any other value only shows the message.
			if (success == -1) {
				updateUI();
				btnRecharge.setVisibility(View.VISIBLE);
			} else if (success == 1) {
				updateUI();
				btnRecharge.setVisibility(View.GONE);
			} else {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		}
		// debt paid from balance
		if (handle == 147) {
			if (success == -1) {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			} else {
				request();
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
		}
		// Alipay order for the debt created
		if (handle == 164) {
			if (success == 1) {
				// Reads the order data that AppUtility cached for this reply.
				final AlipayDebt alipayDebt = AppUtility.getAlipayDebt();
				handlerAipay(alipayDebt);
			} else {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void handlerAipay(final AlipayDebt alipayDebt) {
		try {
			// PayTask.pay blocks until the SDK returns, so it runs off the main thread and hands
			// its raw result string to mHandler.
			Thread payThread = new Thread() {
				@Override
				public void run() {
					String orderInfo = OrderUtils.getOrderInfo(alipayDebt);
					String orderStr = OrderUtils.getSignOrder(orderInfo, alipayDebt);
					PayTask alipay = new PayTask(CurrentBalanceActivity.this);
					String result = alipay.pay(orderStr);
					Message message = new Message();
					message.what = RQF_PAY;
					message.obj = result;
					mHandler.sendMessage(message);
				}
			};
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, "Failure calling remote service", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Made with no looper argument while the activity is built, so it is bound to the main thread
	 * and handleMessage can show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				// Result parses the SDK's raw string, and getResult gives the status code, which
				// is compared with the fixed codes below.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.getResult();
				// Reloads the records before any toast, whatever the status.
				request();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(CurrentBalanceActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(CurrentBalanceActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// 失败
					Toast.makeText(CurrentBalanceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			}
		}
	};

	/**
	 * If the cached item list is null, the adapter keeps its old rows; the debt and balance labels
	 * are always refreshed from AppUtility.user.
	 */
	private void updateUI() {
		List<Debt> debtrecords = AppUtility.getMyDebtRecords().getItems();
		if(debtrecords != null){
			adapter.setData(debtrecords);
			adapter.notifyDataSetChanged();
		}
		textCurrentDebt.setText(AppUtility.user.getDebt());
		textCurrentBalance.setText(AppUtility.user.getMoney());
	}
}
