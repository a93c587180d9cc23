/*
 * Edits one saved delivery address that arrives as a serialized Address in the "address" extra.
 * Text fields hold the name, phone, postcode and street, and three linked wheels for province,
 * city and district are filled from DBManager. Moving a wheel rebuilds the wheels below it and
 * updates the pending province, city and area. The Select button copies those into the selected
 * fields and the area label. Save runs the form checks, then sends the selected area and typed
 * fields through ApiHelper, and a successful reply writes them back into the same Address object
 * and returns it to the caller.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.areadb.AddressInfo;
import com.renlavan.book.share.areadb.DBManager;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Address;
import com.renlavan.book.share.wheel.OnWheelChangedListener;
import com.renlavan.book.share.wheel.WheelView;
import com.renlavan.book.share.wheel.adapter.ObjectWheelAdapter;
import com.renlavan.mylib.util.ApiHelper;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 修改地址
 * 
 */
public class EditAddressInfoActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private TextView textTitle;
	/**
	 * Street text read from the form in checkData; the request sends it and a successful reply
	 * copies it into addressInstance.
	 */
	private String address;
	private EditText editName;
	private EditText editPhoneNumber;
	private EditText editPostCode;
	private TextView textAreaAddress;
	private EditText editAddress;
	private WheelView provinceView;
	private WheelView cityView;
	private WheelView areaView;
	private LinearLayout areaLayout;
	private Button areaClose;
	private Button areaSelect;
	private Button btnSave;
	private List<AddressInfo> provinceList;
	private ObjectWheelAdapter<AddressInfo> provinceAdapter;
	private ObjectWheelAdapter<AddressInfo> cityAdapter;
	private ObjectWheelAdapter<AddressInfo> areaAdapter;
	private List<AddressInfo> cityList;
	private List<AddressInfo> areaList;
	private String name;
	private String phoneNumber;
	private String postCode;
	private String areaAddress;
	/**
	 * Pending choice on the wheels: it changes as the wheels turn and reaches the request only
	 * after Select copies it into the selected fields below.
	 */
	private String province;
	private String city;
	private String area;
	/**
	 * Area confirmed by the Select button, or loaded from the saved address. These values, not the
	 * wheel values, are sent and written back.
	 */
	private String selectedProvince;
	private String selectedCity;
	private String selectedArea;

	private ApiHelper apiHelper;
	private ProgressBar progress;
	/**
	 * The address being edited. initData dereferences it, so the launching intent needs the
	 * "address" extra.
	 */
	private Address addressInstance;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Content must be set before findViewId, and initData needs both the views and
		// addressInstance, so these calls must stay in this order.
		setContentView(getContainerView());
		Intent i = getIntent();
		if (i.hasExtra("address")) {
			addressInstance = (Address) i.getSerializableExtra("address");
		}

		findViewId();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_edit_address_info;
	}

	public void findViewId() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		provinceView = (WheelView) findViewById(R.id.id_province);
		cityView = (WheelView) findViewById(R.id.id_city);
		areaView = (WheelView) findViewById(R.id.id_area);
		areaLayout = (LinearLayout) findViewById(R.id.area_select_layout);
		areaClose = (Button) findViewById(R.id.btn_select_area_close);
		areaSelect = (Button) findViewById(R.id.btn_select_area);
		btnSave = (Button) findViewById(R.id.btn_save);
		editName = (EditText) findViewById(R.id.edit_name);
		editPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
		editPostCode = (EditText) findViewById(R.id.edit_postcode);
		textAreaAddress = (TextView) findViewById(R.id.text_area_address);
		editAddress = (EditText) findViewById(R.id.edit_address);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	public void setListener() {
		btnBack.setOnClickListener(this);
		areaClose.setOnClickListener(this);
		areaSelect.setOnClickListener(this);
		textAreaAddress.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		areaLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the picker overlay hides it without confirming. Returning false
				// leaves the event unconsumed, so the layout's own touch handling still runs.
				areaLayout.setVisibility(View.GONE);
				return false;
			}
		});
		provinceView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// updateCity rebuilds the city and district wheels at index 0, so the pending city
				// and area reset to the first entries. For example, turning to a new province
				// leaves its first city and that city's first district pending.
				province = provinceList.get(newValue).getAreaName();
				updateCity();
				city = cityList.get(0).getAreaName();
				area = areaList.get(0).getAreaName();
			}
		});
		cityView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// updateArea resets the district wheel to index 0, so the first district of the
				// new city becomes the pending area.
				city = cityList.get(newValue).getAreaName();
				updateArea();
				area = areaList.get(0).getAreaName();
			}
		});
		areaView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				area = areaList.get(newValue).getAreaName();
			}
		});
	}

	public void initData() {
		getActionBar().hide();
		textTitle.setText("修改送书地址");
		// Replies to requests made through this helper come back in onApiReturn.
		apiHelper = new ApiHelper(this, this, progress);

		editName.setText(addressInstance.getPointName());
		editPhoneNumber.setText(addressInstance.getPointPhone());
		editPostCode.setText(addressInstance.getPostcode());
		province = addressInstance.getProvince();
		city = addressInstance.getCity();
		area = addressInstance.getRegion();
		// Until the user confirms a new area, the saved one is what gets sent.
		selectedProvince = province;
		selectedCity = city;
		selectedArea = area;
		textAreaAddress.setText(addressInstance.getProvince()
				+ addressInstance.getCity() + addressInstance.getRegion());
		editAddress.setText(addressInstance.getPointAddr());

		provinceList = DBManager.getProvince();
		provinceAdapter = new ObjectWheelAdapter<AddressInfo>(
				EditAddressInfoActivity.this, provinceList);
		provinceView.setViewAdapter(provinceAdapter);
		// The wheels start at the first entry; initEditAddress then moves them to the saved
		// province, city and district.
		provinceView.setCurrentItem(0);
		updateCity();
		// updateCity has already called updateArea; this rebuilds the district wheel again for the
		// same city.
		updateArea();
		initEditAddress();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_save:
			checkData();
			break;
		case R.id.text_area_address:
			areaLayout.setVisibility(View.VISIBLE);
			// When no province is pending, the first entries of the loaded lists are taken so the
			// label doesn't show null after Select.
			if (province == null) {
				province = provinceList.get(0).getAreaName();
				city = cityList.get(0).getAreaName();
				area = areaList.get(0).getAreaName();
			}
			break;
		case R.id.btn_select_area_close:
			areaLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_select_area:
			areaLayout.setVisibility(View.GONE);
			// The label is the three names joined without separators, e.g. "A" + "B" + "C" gives
			// "ABC". checkData only tests that it is not empty.
			textAreaAddress.setText(province + city + area);
			selectedProvince = province;
			selectedCity = city;
			selectedArea = area;
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		}
	}

	private void updateCity() {
		int index = provinceView.getCurrentItem();
		// City list for the province the wheel currently shows. An empty result gets one entry
		// with an empty name so that index 0 exists for updateArea and the listeners.
		cityList = DBManager.getCity(provinceList.get(index));
		if (cityList != null && cityList.size() == 0) {
			AddressInfo temp = new AddressInfo();
			temp.setAreaName("");
			cityList.add(temp);
		}
		cityAdapter = new ObjectWheelAdapter<AddressInfo>(
				EditAddressInfoActivity.this, cityList);
		cityView.setViewAdapter(cityAdapter);
		// Reset to the first city before updateArea, which reads the city wheel's current item.
		cityView.setCurrentItem(0);
		updateArea();
	}

	private void updateArea() {
		int index = cityView.getCurrentItem();
		// Same empty-list placeholder as for cities, so the listeners' get(0) on areaList has an
		// entry.
		areaList = DBManager.getArea(cityList.get(index));
		if (areaList != null && areaList.size() == 0) {
			AddressInfo temp = new AddressInfo();
			temp.setAreaName("");
			areaList.add(temp);
		}
		areaAdapter = new ObjectWheelAdapter<AddressInfo>(
				EditAddressInfoActivity.this, areaList);
		areaView.setViewAdapter(areaAdapter);
		areaView.setCurrentItem(0);
	}

	private void checkData() {
		name = editName.getText().toString();
		phoneNumber = editPhoneNumber.getText().toString();
		postCode = editPostCode.getText().toString();
		areaAddress = textAreaAddress.getText().toString();
		address = editAddress.getText().toString();
		// Checks run in order and stop at the first failure, which shows a toast and focuses that
		// field. The request is sent only when all of them pass.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			editName.requestFocus();
		} else if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			editPhoneNumber.requestFocus();
		} else if (!isMobileNO(phoneNumber)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			editPhoneNumber.requestFocus();
		} else if (TextUtils.isEmpty(areaAddress)) {
			Toast.makeText(this, "请输入所在地区", Toast.LENGTH_SHORT).show();
			textAreaAddress.requestFocus();
		} else if (TextUtils.isEmpty(address)) {
			Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
			editAddress.requestFocus();
		} else {
			modifyAddress();
		}
	}

	String str = "^[1-9][0-9]{5}$";

	private void modifyAddress() {
		try {
			// The request goes out with the confirmed area shown in the label. The outcome
			// arrives in onApiReturn under handle 205.
			apiHelper.modifyAddress(addressInstance.getAppartmentid(), selectedProvince,
					selectedCity, selectedArea, address, name, phoneNumber, postCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证移动电话
	 */
	public static boolean isMobileNO(String mobiles) {
		// Passes any string of at most 11 characters: "12345" passes and a 12-character string
		// fails. An empty string also passes here, but checkData rejects it earlier.
		return mobiles.length() <= 11;
	}

	/**
	 * 验证邮政编码
	 */
	public static boolean isZipNO(String zipString) {
		// Six digits with a non-zero first digit, e.g. "100080" matches and "012345" does not.
		String zipRegex = "^[1-9][0-9]{5}$";
		return Pattern.compile(zipRegex).matcher(zipString).matches();
	}

	@Override
	public void onApiReturn(int handle, int result, String message) {
		super.onApiReturn(handle, result, message);
		// Other handles go only to the base class, which runs first.
		if (handle == 205) {
			if (result == 1) {
				// On success the same Address object gets the confirmed area and typed fields and
				// is handed back under "address". EditSendBookToHomeActivity reads it for request
				// code 29.
				Intent editSendBookHomeIntnet = new Intent();
				addressInstance.setProvince(selectedProvince);
				addressInstance.setCity(selectedCity);
				addressInstance.setRegion(selectedArea);
				addressInstance.setPointAddr(address);
				addressInstance.setPointName(name);
				addressInstance.setPointPhone(phoneNumber);
				addressInstance.setPostcode(postCode);
				editSendBookHomeIntnet.putExtra("address", addressInstance);
				setResult(RESULT_OK, editSendBookHomeIntnet);
				finish();
			}
			// The server message is shown on both success and failure.
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void initEditAddress() {

		if (provinceList != null) {
			for (int i = 0; i < provinceList.size(); i++) {
				// Each province whose name contains the saved one moves the wheel and rebuilds the
				// city list, so if several names match, the last one stays selected.
				if (provinceList.get(i).getAreaName().contains(province)) {
					provinceView.setCurrentItem(i);
					updateCity();
				}
			}
		}
		if (cityList != null) {
			int citySize = cityList.size();
			for (int i = 0; i < citySize; i++) {
				// This runs on the city list of the matched province, since updateCity replaced
				// cityList. The same contains-matching applies, with updateArea run for each hit.
				if (cityList.get(i).getAreaName().contains(city)) {
					cityView.setCurrentItem(i);
					updateArea();
				}
			}
		}
		if (areaList != null) {
			int areaSize = areaList.size();
			for (int i = 0; i < areaSize; i++) {
				// The districts loaded for the matched city are searched the same way, and the
				// last match stays selected.
				if (areaList.get(i).getAreaName().contains(area)) {
					areaView.setCurrentItem(i);
				}
			}
		}
	}
}
