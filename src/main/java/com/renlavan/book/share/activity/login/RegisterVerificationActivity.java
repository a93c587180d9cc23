/*
 * Runs the phone-verification step of registration: the user enters a real name, a mobile number
 * and an SMS code, then submits them to finish registering. Tapping Get checks that the number is
 * 11 digits and that the name matches the logged-in user's display name, then starts a 60-second
 * countdown and sends a signed SMS request. Tapping Next submits the code only if the number is
 * still the one used for Get. Server replies arrive through onApiReturn, keyed by handle, and a
 * successful registration sets the user's status to "0" and closes with RESULT_OK. Text, focus and
 * touch listeners keep the Next button and each field's clear icon in step with the form.
 */
package com.renlavan.book.share.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.alipay.Rsa;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.PrefUtility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 手机验证/实名验证
 */
public class RegisterVerificationActivity extends MyActivity implements View.OnClickListener,
		TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

	/**
	 * Created in initData with the progress bar; every request's result comes back through
	 * onApiReturn.
	 */
	private ApiHelper apihelper;

	private ImageView btnBack;
	private TextView textTitle;
	private EditText editRealname; // 姓名
	private EditText editPhone;
	private Button btnGetVerificationCode;
	private EditText editCode;
	private Button btnNext;
	private ProgressBar progress;
	private TextView editUsername;
	private LinearLayout layoutRealname;
	private TextView textNotice;
	private CheckBox checkAgree;
	private TextView textProtocol;

	private String username;
	private static final int REQUEST_PIC_ADDRESS = 0x1;
	/**
	 * Holds the message from a successful handle 144 reply, and is reset to null when that reply
	 * fails.
	 */
	private String vCode;
	/**
	 * The trimmed number in the phone field at the last Get tap. Next compares the current number
	 * to it, so it starts empty until Get is pressed.
	 */
	private String verMobile = "";
	/**
	 * The edit that most recently gained focus; onTextChanged shows or hides the clear icon on
	 * this field only.
	 */
	private EditText veriableEditView;

	/**
	 * Read only by isEmptyForm; while false, the real-name field does not count toward form
	 * completeness.
	 */
	private boolean needVerifyName;

	/**
	 * Runs 60000 ms in 1000 ms ticks. For example, with 45000 ms left the button reads "45秒后获取".
	 * The button stays disabled so the code cannot be requested again during the countdown.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btnGetVerificationCode.setEnabled(false);
			btnGetVerificationCode.setText(millisUntilFinished / 1000 + "秒后获取");
		}

		@Override
		public void onFinish() {
			btnGetVerificationCode.setEnabled(true);
			btnGetVerificationCode.setText(R.string.text_get_verify_code);
		}
	};

	@Override
	protected void init(Bundle bundle) {
		// Order matters: views must exist before initData uses progress and btnNext, and before
		// listeners are attached.
		setContentView(getContainerView());
		findView();
		initData();
		setListaner();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_register_verification;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);

		editPhone = (EditText) findViewById(R.id.edit_mobile);
		btnGetVerificationCode = (Button) findViewById(R.id.button_get);
		editCode = (EditText) findViewById(R.id.edit_vcode);
		btnNext = (Button) findViewById(R.id.button_next);

		progress = (ProgressBar) findViewById(R.id.progressBar);
		editUsername = (TextView) findViewById(R.id.edit_username);
		editRealname = (EditText) findViewById(R.id.edit_realname);
		checkAgree = (CheckBox) findViewById(R.id.ck_agree);
		layoutRealname = (LinearLayout) findViewById(R.id.layout_realname);
		textNotice = (TextView) findViewById(R.id.text_regist_notice);
		textProtocol = (TextView) findViewById(R.id.text_protocol);
	}

	private void initData() {
		// The action bar is hidden because the layout supplies its own back button and title.
		getActionBar().hide();
		apihelper = new ApiHelper(this, this, progress);

		textTitle.setText(R.string.register);
		setRegisteButtonEnable(false);
		// The username comes from the launching intent's "username" extra and is shown read-only.
		username = getIntent().getStringExtra("username");
		editUsername.setText(username);
	}

	private void setListaner() {
		btnBack.setOnClickListener(this);
		btnGetVerificationCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		textProtocol.setOnClickListener(this);
		// Uses the same rule as onTextChanged: Next is enabled only when the box is checked and
		// the form is complete.
		checkAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setRegisteButtonEnable(isChecked && !isEmptyForm());
			}
		});

		// All three edits share this activity as text watcher, touch handler and focus handler.
		editRealname.addTextChangedListener(this);
		editPhone.addTextChangedListener(this);
		editCode.addTextChangedListener(this);
		editRealname.setOnTouchListener(this);
		editPhone.setOnTouchListener(this);
		editCode.setOnTouchListener(this);
		editRealname.setOnFocusChangeListener(this);
		editPhone.setOnFocusChangeListener(this);
		editCode.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		// The trimmed phone number is read once and shared by every branch below.
		String verfiMobile = editPhone.getText().toString().trim();

		switch (v.getId()) {
		case R.id.button_next: // 提交验证码
			String verifyCode = editCode.getText().toString();
			// The number must be unchanged since the last Get tap. Requesting a code for one
			// number and then editing the field leads to the dialog instead.
			if (verMobile.equals(verfiMobile)) {
				verifyAndChangeMobile(verfiMobile, verifyCode);
			} else {
				new AlertDialog.Builder(this).setTitle("手机验证").setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("该手机号还未获取验证码!")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
			break;

		case R.id.button_get:
			// This is recorded before validation, so even a rejected number becomes the one Next
			// compares against.
			verMobile = verfiMobile;
			if (verfiMobile.trim().equals("") || !isMobileNumber(verfiMobile.trim())) {
				Toast.makeText(this, "手机号码为空或格式不正确!", Toast.LENGTH_LONG).show();
				break;
			}
			if (StringUtils.isEmpty(editRealname.getText().toString().trim())) {
				Toast.makeText(this, "请先输入您的大名", Toast.LENGTH_LONG).show();
				break;
			}
			// The untrimmed name must equal the user's display name exactly. On a match the
			// countdown starts and the SMS is sent at once.
			if (editRealname.getText().toString().equals(AppUtility.user.getUserDisplay())) {
				Toast.makeText(this, "验证码已发出，30分钟有效。", Toast.LENGTH_LONG).show();
				timer.start();
				sendSmsVerifyCode(verfiMobile);
			} else {
				new AlertDialog.Builder(this).setTitle("实名验证").setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("真实姓名与身份证件不符。行不更名坐不改姓哦亲！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
			break;
		case R.id.text_protocol:
			intent = new Intent(RegisterVerificationActivity.this,
					RegisterAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If the user's status is still "1", meaning none of the success paths that set "0" ran,
		// the user is logged out on leaving. Otherwise the caller gets RESULT_OK.
		if ("1".equals(AppUtility.user.getStatus())) {
			AppUtility.logout(this);
		} else {
			setResult(RESULT_OK);
		}
		// Cancelling stops ticks from touching the button after the activity is gone.
		if (timer != null)
			timer.cancel();
	}

	/**
	 * 判断手机号码格式是否正确
	 * 
	 * @param number
	 * @return 是否格式正确
	 */
	private boolean isMobileNumber(String number) {
		// Accepts exactly eleven digits. Spaces, a leading plus sign, or ten or twelve digits all
		// fail.
		String reg = "^[\\d]{11}$";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(number);
		return m.find();
	}

	/**
	 * 判断身份证号码格式是否正确
	 * 
	 * @param number
	 * @return 是否格式正确
	 */
	private boolean isIDCardNumber(String number) {
		// Accepts 15 digits, or 17 digits followed by a digit or an uppercase X; a lowercase x is
		// rejected.
		String reg = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(number);
		return m.find();
	}

	/**
	 * 请求返回处理
	 * 
	 * @param handle 请求句柄
	 * @param success 是否执行成功
	 * @param message 请求结果
	 */
	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		switch (handle) {
		// On success the trimmed phone and status "0" are stored, and confirming the dialog
		// finishes with RESULT_OK. A failure is silent.
		case 121:
			if (success == 1) {
				AppUtility.user.setUserMobile(editPhone.getText().toString().trim());
				AppUtility.user.setStatus("0");
				new AlertDialog.Builder(this).setTitle("注册成功")
						.setMessage("恭喜您，您已经注册成功，正式成为“书分享”的用户，您可以现在就去借书。谢谢您的使用。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}
						}).show();
			}
			break;
		case 144:
			if (success == 1) {
				vCode = message;
			} else {
				vCode = null;
			}
			break;

		case 184:
			if (success == 1) {
				try {
					// On success, registration is finished with the user id; that reply also
					// returns through this method. Exceptions from the call are swallowed.
					apihelper.sendFinishRegist(AppUtility.user.getUserId());
				} catch (Exception e1) {
				}
			} else {
				new AlertDialog.Builder(this).setTitle("更新手机号码")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("验证手机号码出错，原因:" + message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
			break;
		case 193:
			if (success == 1) {
				// Success follows the same path as a local name match: a toast, the countdown,
				// then the SMS request.
				String verfiMobile = editPhone.getText().toString().trim();
				Toast.makeText(this, "验证码已发出，30分钟有效。", Toast.LENGTH_LONG).show();
				timer.start();
				sendSmsVerifyCode(verfiMobile);
			} else {
				new AlertDialog.Builder(this).setTitle("实名验证").setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("真实姓名与身份证件不符。行不更名坐不改姓哦亲！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
			break;
		// Behaves like handle 121, but a failure shows the server message as a toast.
		case 239:
			if (success == 1) {
				AppUtility.user.setUserMobile(editPhone.getText().toString().trim());
				AppUtility.user.setStatus("0");
				new AlertDialog.Builder(this).setTitle("注册成功")
						.setMessage("恭喜您，您已经注册成功，正式成为“书分享”的用户，您可以现在就去借书。谢谢您的使用。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}
						}).show();
			} else {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
			break;
		case 238:
			// Only failures are reported; a success needs no action here.
			if (success != 1)
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 确认验证码是否正确
	 * 
	 * @param vcode 验证码
	 */
	public void confirmVericode(String vcode) {
		try {
			// A JSONException is only printed, so the caller gets no signal that the request was
			// not sent.
			apihelper.confirmVerifyCode(vcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册按钮状态
	 * 
	 * @param enabled 是否可用
	 */
	private void setRegisteButtonEnable(boolean enabled) {
		// Defaults to the disabled background and swaps in the enabled one only when enabled is
		// true.
		int bgcolor = R.drawable.bg_round_color_dde9f5;
		if (enabled) {
			bgcolor = R.drawable.bg_round_color_03a4ff;
		}
		btnNext.setEnabled(enabled);
		btnNext.setBackgroundResource(bgcolor);
	}

	private boolean isEmptyForm() {
		// Checks the raw text, so a field holding only spaces counts as filled.
		return (needVerifyName && StringUtils.isEmpty(editRealname.getText().toString()))
				|| StringUtils.isEmpty(editPhone.getText().toString())
				|| StringUtils.isEmpty(editCode.getText().toString());
	}

	/**
	 * 表单输入改变
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!isEmptyForm() && checkAgree.isChecked()) {
			setRegisteButtonEnable(true);
		} else {
			setRegisteButtonEnable(false);
		}
		// Shows the delete icon on the right of the focused field when it has text and removes it
		// when empty. Nothing happens until some field has gained focus.
		if (veriableEditView != null && !"".equals(veriableEditView.getText().toString())) {
			veriableEditView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources().getDrawable(R.drawable.icon_edit_delete),
					null);
		} else if (veriableEditView != null) {
			veriableEditView.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// The cast holds because only the three EditTexts register this listener.
			veriableEditView = (EditText) view;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Clears the field when a finger lifts over the right-hand icon. For example, width 600,
		// right padding 20 and icon width 40 mean any x above 540 clears it. With no icon the
		// drawable is null and nothing happens.
		Drawable drawable = ((EditText) view).getCompoundDrawables()[2]; // 右侧图片，索引2（左0，上1，右2，下3）
		// 判断是否有触碰事件发送，这里是判断图片区域发生的触碰事件，最好使用抬起事件，不然会触发多次。getAction为取得事件
		if (null != drawable && event.getAction() == MotionEvent.ACTION_UP) {
			// X坐标大于输入框宽度减去右padding再减去图片宽度，即点击在图片位置
			if (event.getX() > ((EditText) view).getWidth() - ((EditText) view).getPaddingRight()
					- drawable.getIntrinsicWidth())
				((EditText) view).setText("");
		}
		// Returning false lets the EditText still handle the touch for cursor placement and focus.
		return false;
	}

	/**
	 * 发送验证短信
	 * 
	 * @param mobile 手机号码
	 */
	private void sendSmsVerifyCode(String mobile) {
		long time = System.currentTimeMillis();
		String clientid = PrefUtility.getDeviceId();
		// The signature is an MD5 of the timestamp with a fixed suffix, hashed again with the
		// device id appended; the time and id are sent alongside it.
		String sign = Rsa.getMD5(Rsa.getMD5(String.valueOf(time) + "_j_t_key_sz") + clientid);
		try {
			apihelper.sendSmsVerifyCode(mobile, time, clientid, sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证及修改手机号码
	 * 
	 * @param mobile 手机号码
	 * @param verifyCode 验证码
	 */
	private void verifyAndChangeMobile(String mobile, String verifyCode) {
		try {
			// Failures are only printed; the server's answer arrives through onApiReturn.
			apihelper.verifyAndChangeMobile(mobile, verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
