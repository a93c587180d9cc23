/*
 * First step of the password reset: it collects an ID number and a real name and sends them
 * through ApiHelper for checking. The check's answer arrives through onApiReturn with handle 240.
 * On success, both values are stored in the shared reset holder and the account-choice screen is
 * opened with request code 123. When that screen reports OK, this one closes as well.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

public class ConfirmIdNumberActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;
	private EditText editIdNumber;
	private EditText editUserName;
	private Button btnNext;
	private ApiHelper apiHelper;
	private ProgressBar progressBar;
	/**
	 * The values that were submitted are kept in fields because the answer comes back later in
	 * onApiReturn. That callback stores these fields, not whatever the text boxes hold by then.
	 */
	private String idcard;
	private String realname;

	@Override
	protected void init(Bundle savedInstanceState) {
		this.setContentView(this.getContainerView());

		this.findViewId();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_confirm_id_number;
	}

	public void findViewId() {
		this.btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		this.textTitle = (TextView) findViewById(R.id.text_title);
		this.editIdNumber = (EditText) findViewById(R.id.edit_id_number);
		this.editUserName = (EditText) findViewById(R.id.edit_user_name);
		this.btnNext = (Button) findViewById(R.id.button_next);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	public void initData() {
		this.getActionBar().hide();
		this.textTitle.setText(this.getResources().getString(
				R.string.reset_password));

		this.apiHelper = new ApiHelper(this, this, this.progressBar);
	}

	public void setListener() {
		this.btnBack.setOnClickListener(this);
		this.btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_next:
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
		idcard = editIdNumber.getText().toString();
		realname = editUserName.getText().toString();
		// The ID number is checked first, so with both fields empty only the ID prompt appears.
		if (StringUtils.isEmpty(idcard)) {
			Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(realname)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else {
			this.checkIdAndName(idcard, realname);
		}
	}

	private void checkIdAndName(String idcard, String realname) {
		// Failures from the request call are only printed, and no message is shown to the user.
		try {
			apiHelper.checkIdAndName(idcard, realname);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		// Callbacks with any other handle are ignored here.
		if (handle == 240) {
			if (result == 1) {
				// Later steps read these values back from the shared holder to build the reset
				// signature.
				AppUtility.getUserResets().setIdcard(idcard);
				AppUtility.getUserResets().setRealname(realname);
				Intent intent = new Intent(this,
						ChooseAndChangeCardActivity.class);
				startActivityForResult(intent, 123);
			} else {
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			// Any result other than OK from the account-choice screen leaves this screen open so
			// the user can try again.
			if (resultCode == RESULT_OK) {
				this.finish();
			}
			break;

		default:
			break;
		}
	}
}
