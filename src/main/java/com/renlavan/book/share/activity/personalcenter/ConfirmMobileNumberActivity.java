/*
 * Final step of the password reset. It shows the chosen account's phone number partly masked and
 * sends an SMS code only after the typed number matches the account's. It then checks the entered
 * code and, if that succeeds, sends the signed reset request. Each answer returns through
 * onApiReturn and is told apart by its handle number. The confirm button stays disabled until
 * handle 238 succeeds, and a 30-second timer holds back repeat code requests.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.UserReset;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.alipay.Rsa;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;

public class ConfirmMobileNumberActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;
	private TextView textPhoneNumber;
	private EditText editPhoneNumber;
	private EditText editVerifyCode;
	private Button btnVerifyCode;
	private Button btnConfirm;
	private TextView textChangeMobile;
	private UserReset selectUserReset;
	private ProgressBar progressBar;
	private ApiHelper apiHelper;

	/**
	 * Runs for 30 seconds and ticks every second, keeping the code button disabled and showing the
	 * seconds left. For example, 15400 ms remaining shows 15 because of integer division. onFinish
	 * re-enables the button.
	 */
	private CountDownTimer timer = new CountDownTimer(30 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btnVerifyCode.setEnabled(false);
			btnVerifyCode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			btnVerifyCode.setEnabled(true);
			btnVerifyCode.setText("获取验证码");
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		this.setContentView(this.getContainerView());
		this.findViewId();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_confirm_mobile_number;
	}

	public void findViewId() {
		this.btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		this.textTitle = (TextView) findViewById(R.id.text_title);
		this.textPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		this.editPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
		this.editVerifyCode = (EditText) findViewById(R.id.edit_verify_code);
		this.btnVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
		this.btnConfirm = (Button) findViewById(R.id.btn_confirm);
		this.textChangeMobile = (TextView) findViewById(R.id.text_change_phone);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	public void initData() {
		this.getActionBar().hide();
		this.textTitle.setText(this.getResources().getString(
				R.string.reset_password));
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.hasExtra("userReset")) {
				selectUserReset = (UserReset) intent
						.getSerializableExtra("userReset");
			}
		}
		// A missing extra leaves the masked number blank, and the later checks catch the null
		// account.
		if (selectUserReset != null) {
			textPhoneNumber.setText(this.getSecertNumber(selectUserReset
					.getUmob()));
		}
		this.apiHelper = new ApiHelper(this, this, this.progressBar);
		// Confirm starts disabled so a code cannot be checked before a send succeeds.
		btnConfirm.setEnabled(false);
	}

	public void setListener() {
		this.btnBack.setOnClickListener(this);
		this.btnConfirm.setOnClickListener(this);
		this.btnVerifyCode.setOnClickListener(this);
		this.textChangeMobile.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_get_verify_code: {
			if (StringUtils.isEmpty(editPhoneNumber.getText().toString())) {
				Toast.makeText(this, "请先核对手机号码", Toast.LENGTH_SHORT).show();
			} else if (selectUserReset == null) {
				Toast.makeText(this, "请选择要重置密码的账号", Toast.LENGTH_SHORT).show();
			} else if (!editPhoneNumber.getText().toString().trim()
					.equals(selectUserReset.getUmob())) {
				Toast.makeText(this, "输入的手机号码不匹配", Toast.LENGTH_SHORT).show();
			} else {
				// Confirm is disabled again for each new send until handle 238 reports success.
				btnConfirm.setEnabled(false);
				timer.start();
				this.sendSmsVerifyCode(selectUserReset.getUmob());
			}
			break;
		}
		case R.id.text_change_phone: {
			new AlertDialog.Builder(this, R.style.alertdialog)
					.setTitle("书分享")
					.setMessage("请电话联系55500000")
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		}
		case R.id.btn_confirm:
			this.checkData();
			break;
		case R.id.btn_menu_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void checkData() {
		if (selectUserReset == null) {
			Toast.makeText(this, "请选择要重置密码的账号", Toast.LENGTH_SHORT).show();
		} else {
			this.verifyCode();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		switch (handle) {
		// Handle 238 is the only one that enables confirm on success. A failure shows the server's
		// message.
		case 238:
			if (result == 1) {
				btnConfirm.setEnabled(true);
			} else {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
			break;
		// A success on 241 leads straight into resetPassword, which chains the code check to the
		// reset request.
		case 241:
			if (result == 1) {
				resetPassword();
			} else {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
			break;
		// The confirm button is enabled again whatever the result of handle 242. On success, the
		// OK result is set before the dialog, and the screen closes only when the dialog is
		// dismissed.
		case 242:
			btnConfirm.setEnabled(true);
			if (result == 1) {
				this.setResult(RESULT_OK);
				new AlertDialog.Builder(this, R.style.alertdialog)
						.setTitle("书分享")
						.setMessage(string)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								}).show();
			} else {
				new AlertDialog.Builder(this, R.style.alertdialog)
						.setTitle("书分享")
						.setMessage(string)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		default:
			break;
		}
	}

	// Masks the middle digits of the phone number with "x".
	private String getSecertNumber(String number) {
		// Keeps the first 7 characters, writes "x" for each character from index 7 up to the
		// second-to-last, then adds the character at index 10. For example, "13812345678" becomes
		// "1381234xxx8".
		String subStr = number.substring(0, 7);
		String replaceX = "";
		for (int i = 7, size = number.length(); i < size - 1; i++) {
			String x = String.valueOf(number.charAt(i));
			String newStr = x.replaceAll(x, "x");
			replaceX += newStr;
		}
		subStr = subStr + replaceX + number.substring(10, 11);
		return subStr;
	}

	private void sendSmsVerifyCode(String verfiMobile) {
		long time = System.currentTimeMillis();
		String clientid = PrefUtility.getDeviceId();
		// The sign is the MD5 of the MD5 of the time joined with the key string, joined with the
		// device id. The same time and client id are sent along with it.
		String sign = Rsa.getMD5(Rsa.getMD5(String.valueOf(time) + "YOUR_SMS_SIGN_KEY") + clientid);
		try {
			apiHelper.sendSmsVerifyCode(verfiMobile, time, clientid, sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void verifyCode() {
		try {
			apiHelper.verifyCode(editVerifyCode.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled so that no further ticks touch the button after the screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			if (resultCode == RESULT_OK) {
				this.setResult(RESULT_OK);
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	private void resetPassword() {
		String idcard = AppUtility.getUserResets().getIdcard();
		String realname = AppUtility.getUserResets().getRealname();
		String uname = AppUtility.getUserResets().getUname();
		// All three values are read from the shared holder, so the identity check and the account
		// choice must have filled it first. The sign is the MD5 of the MD5 of
		// idcard+realname+uname joined with the key string.
		String sign = Rsa.getMD5(Rsa.getMD5(idcard + realname + uname)
				+ "YOUR_RESET_SIGN_KEY");
		try {
			apiHelper.resetPassword(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
