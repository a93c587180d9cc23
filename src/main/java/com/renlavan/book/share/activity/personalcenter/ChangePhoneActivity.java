/*
 * Replaces the user's mobile number through an SMS code. The phone field is pre-filled from the
 * shared AppUtility.user. Requesting a code with a non-empty number starts a 60-second countdown,
 * which greys out and disables the code button while the hint counts down. It also sends a request
 * signed from the current time and the device id. Saving sends the number and code to the server
 * without local checks. A success on handle 151 or 184 opens a dialog whose OK button stores the
 * new number in AppUtility.user, returns RESULT_OK and closes the screen. The countdown is
 * cancelled in onDestroy.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.renlavan.mylib.alipay.Rsa;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class ChangePhoneActivity extends MyActivity implements
		View.OnClickListener, ApiHelper.OnApiCallback {
	private ImageView btnBack;
	private TextView textTitle, btnGetCode, textGetCodeInfo;
	private EditText editPhone, editCode;
	private Button btnSave;
	ApiHelper apihelper = null;
	private ProgressBar progress;
	private String vCode = null;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_change_phone;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		editPhone = (EditText) findViewById(R.id.edit_phone_no);
		editCode = (EditText) findViewById(R.id.edit_phone_code);
		btnGetCode = (TextView) findViewById(R.id.btn_get_code);
		textGetCodeInfo = (TextView) findViewById(R.id.text_get_code_msg);

		btnSave = (Button) findViewById(R.id.btn_change_phone);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("修改手机号");
		apihelper = new ApiHelper(this, this, progress);
		// The field starts with the current number, so the user edits it in place.
		editPhone.setText(AppUtility.user.getUserMobile());
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			getPhoneCode();
			break;
		case R.id.btn_change_phone:
			checkData();
			break;
		case R.id.btn_menu_left:
			this.finish();
			break;
		}
	}

	/**
	 * The anchored pattern accepts exactly eleven digits. "12345678901" passes, while "1234567890"
	 * (ten digits) or anything containing "+" or spaces fails. Because of the anchors, find
	 * behaves like a full match.
	 */
	private boolean isMobileNumber(String number) {
		String reg = "^[\\d]{11}$";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(number);
		return m.find();
	}

	/**
	 * The timer lasts 60000 ms and ticks every 1000 ms, about sixty ticks. The shown seconds use
	 * integer division, so 59999 ms displays as 59.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		public void onTick(long millisUntilFinished) {
			btnGetCode.setTextColor(getResources()
					.getColor(R.color.grey));
			// Disabling the button on every tick keeps it unclickable for the whole countdown;
			// onFinish restores the colour and clickability.
			btnGetCode.setClickable(false);
			textGetCodeInfo.setText("验证码已发出，30分钟有效。如未收到," + millisUntilFinished
					/ 1000 + "秒后可重发");
		}

		public void onFinish() {
			btnGetCode.setTextColor(getResources().getColor(
					R.color.color_03a4ff));
			btnGetCode.setClickable(true);
			textGetCodeInfo.setText("验证码已发出，30分钟有效，如未收到请重新获取，获取验证码");

		}
	};

	private void getPhoneCode() {
		String verfiMobile = editPhone.getText().toString();
		if (StringUtils.isEmpty(verfiMobile)) {
			Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_LONG).show();
		} else {
			// The countdown starts before the request is sent and does not depend on its outcome,
			// so a failed send still makes the user wait.
			timer.start();
			sendSmsVerifyCode(verfiMobile);
		}
	}

	private void checkData() {
		String verfiMobile = editPhone.getText().toString();
		String vcode = editCode.getText().toString();
		// No format or empty check happens here; the server decides whether the number and code
		// are valid.
		verifyAndChangeMobile(verfiMobile, vcode);
	}

	@Override
	public void onDestroy() {
		// The countdown is cancelled before the activity is torn down, so no later tick updates
		// views of a destroyed screen.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 修改手机号 请求服务器
	 *
	 * @param mobile
	 */
	public void changeMobile(String mobile) {
		try {
			apihelper.changeUserMobilePhone(mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		switch (handle) {
		// Handles 151 and 184 are treated identically: success opens the confirmation dialog, and
		// failure shows a toast.
		case 151:
			if (success == 1) {
				// 修改成功，关闭本页面，返回个人中心首页
				new AlertDialog.Builder(this).setTitle("手机验证")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The stored number is read from editPhone when OK is tapped, not
								// when the request was sent.
								AppUtility.user.setUserMobile(editPhone
										.getText().toString());
								ChangePhoneActivity.this
										.setResult(Activity.RESULT_OK);
								ChangePhoneActivity.this.finish();
							}
						}).show();

			} else {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			}
			break;
		case 238:
			// Handle 238 reports only failures. A success is silent because the countdown hint
			// already says the code was sent.
			if (success != 1) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

			}
			break;
		case 184:
			if (success == 1) {
				// 修改成功，关闭本页面，返回个人中心首页
				new AlertDialog.Builder(this).setTitle("手机验证")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								AppUtility.user.setUserMobile(editPhone
										.getText().toString());
								ChangePhoneActivity.this
										.setResult(Activity.RESULT_OK);
								ChangePhoneActivity.this.finish();
							}
						}).show();

			} else {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 向手机发送验证码服务
	 *
	 * @param verfiMobile
	 */
	private void sendSmsVerifyCode(String verfiMobile) {
		// The sign is MD5(MD5(timestamp + constant) + device id). The same timestamp and device id
		// are sent alongside it, so each request carries everything the sign was computed from.
		long time = System.currentTimeMillis();
		String clientid = PrefUtility.getDeviceId();
		String sign = Rsa.getMD5(Rsa.getMD5(String.valueOf(time)
				+ "<SIGN_SALT>")
				+ clientid);
		try {
			apihelper.sendSmsVerifyCode(verfiMobile, time, clientid, sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户端手机号 验证码验证服务
	 *
	 * @param verfiMobile
	 * @param vcode
	 */
	private void verifyAndChangeMobile(String verfiMobile, String vcode) {
		// Failures here are only printed, and the user sees no message unless a reply arrives in
		// onApiReturn.
		try {
			apihelper.verifyAndChangeMobile(verfiMobile, vcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
