/*
 * Shows one delivery address, passed as a serialized Address in the "address" extra, as read-only
 * text and offers edit, delete and set-default actions. Edit opens EditAddressInfoActivity with
 * request code 29, and a RESULT_OK reply replaces the held Address and redraws the fields. Delete,
 * after a confirmation dialog, and set-default call ApiHelper with the address's appartmentid.
 * Replies arrive in onApiReturn under handles 204 and 203, where success finishes this screen with
 * RESULT_OK.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Address;
import com.renlavan.mylib.util.ApiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑送书到家地址
 * 
 */
public class EditSendBookToHomeActivity extends MyActivity implements
		View.OnClickListener {
	private ImageView btnBack;
	private TextView textTitle;
	private TextView textName;
	private TextView textPhoneNumber;
	private TextView textPostCode;
	private TextView textArea;
	private TextView textAddress;
	private TextView textEdit;
	private LinearLayout layoutDeleteAddress;
	private Button btnSetDefault;
	/**
	 * Current address, replaced by the edited copy from EditAddressInfoActivity. initData reads it
	 * directly, so the launching intent must carry it.
	 */
	private Address address;
	private ProgressBar progress;
	private ApiHelper apiHelper;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent i = getIntent();
		if (i.hasExtra("address")) {
			address = (Address) i.getSerializableExtra("address");
		}
		findViewId();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_edit_send_book_home_address;
	}

	public void findViewId() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textName = (TextView) findViewById(R.id.text_name);
		textPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		textPostCode = (TextView) findViewById(R.id.text_postcode);
		textArea = (TextView) findViewById(R.id.text_area);
		textAddress = (TextView) findViewById(R.id.text_address);
		textEdit = (TextView) findViewById(R.id.text_edit);
		layoutDeleteAddress = (LinearLayout) findViewById(R.id.layout_delete_address);
		btnSetDefault = (Button) findViewById(R.id.btn_set_default);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
		textEdit.setOnClickListener(this);
		btnSetDefault.setOnClickListener(this);
		layoutDeleteAddress.setOnClickListener(this);
	}

	public void initData() {
		getActionBar().hide();
		apiHelper = new ApiHelper(this, this, progress);
		textTitle.setText("地址");
		textName.setText(address.getPointName());
		textPhoneNumber.setText(address.getPointPhone());
		textPostCode.setText(address.getPostcode());
		textArea.setText(address.getProvince() + address.getCity()
				+ address.getRegion());
		textAddress.setText(address.getPointAddr());
		textEdit.setText("修改");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 删除地址
		case R.id.layout_delete_address:
			// The delete request is sent only from the dialog's positive button; the negative one
			// just closes the dialog.
			new AlertDialog.Builder(this, R.style.alertdialog)
					.setTitle("确认删除地址，此过程不可逆")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									deleteAddress();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		// 设为默认
		case R.id.btn_set_default:
			setDefault();
			break;
		// 退回
		case R.id.btn_menu_left:
			// Back always reports RESULT_OK, so the caller gets a success result even when nothing
			// changed.
			setResult(RESULT_OK);
			finish();
			break;
		// 修改地址
		case R.id.text_edit:
			Intent editAddressInfoIntnet = new Intent(
					EditSendBookToHomeActivity.this,
					EditAddressInfoActivity.class);
			editAddressInfoIntnet.putExtra("address", address);
			// Request code 29 is matched in onActivityResult.
			startActivityForResult(editAddressInfoIntnet, 29);
		}
	}

	/**
	 * 删除地址
	 */
	private void deleteAddress() {
		try {
			List<String> appartmentidLst = new ArrayList<String>();
			// The delete call takes a list of ids, so the single id is wrapped in a one-element
			// list.
			appartmentidLst.add(address.getAppartmentid());
			apiHelper.deleteAddress(appartmentidLst);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设为默认
	 */
	private void setDefault() {
		try {
			apiHelper.setDefaultAddress(address.getAppartmentid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String message) {
		super.onApiReturn(handle, result, message);
		// Both handles are treated the same way. Success shows the message, returns RESULT_OK and
		// closes; failure only shows the message and stays on this screen.
		if (handle == 204) {
			if (result == 1) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}
		if (handle == 203) {
			if (result == 1) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void resetData() {
		// Same field filling as initData without the title and edit label; called after an edit
		// returns.
		textName.setText(address.getPointName());
		textPhoneNumber.setText(address.getPointPhone());
		textPostCode.setText(address.getPostcode());
		textArea.setText(address.getProvince() + address.getCity()
				+ address.getRegion());
		textAddress.setText(address.getPointAddr());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 29) {
			if (resultCode == RESULT_OK) {
				// The edited Address comes back in the "address" extra set by
				// EditAddressInfoActivity. RESULT_OK is set here as well so the caller learns of
				// the edit.
				address = (Address) data.getSerializableExtra("address");
				setResult(RESULT_OK);
				resetData();
			}
		}
	}

}
