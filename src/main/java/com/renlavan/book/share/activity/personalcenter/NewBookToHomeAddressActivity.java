/*
 * Lets the user enter a new delivery address and sends it to the server. Province, city and
 * district are picked on three linked wheels filled from DBManager, where changing one wheel
 * reloads the wheels below it. They can also be filled in by a Baidu location fix, and both paths
 * write the shared province, city and area fields and the area label. Saving checks the form in a
 * fixed order and sends the fields through ApiHelper. A 202 reply either closes the screen with
 * RESULT_OK or shows the server's message.
 */
package com.renlavan.book.share.activity.personalcenter;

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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renlavan.book.share.R;
import com.renlavan.book.share.areadb.AddressInfo;
import com.renlavan.book.share.areadb.DBManager;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.wheel.OnWheelChangedListener;
import com.renlavan.book.share.wheel.WheelView;
import com.renlavan.book.share.wheel.adapter.ObjectWheelAdapter;
import com.renlavan.mylib.util.ApiHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 送书到家时新增地址的类
 */
public class NewBookToHomeAddressActivity extends MyActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textTitle;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView areaView;
    private LinearLayout areaLayout;
    private Button areaClose;
    private Button areaSelect;
    private LinearLayout layoutLocation;
    private Button btnSave;
    private EditText editName;
    private EditText editPhoneNumber;
    private EditText editPostCode;
    private TextView textAreaAddress;
    private EditText editAddress;
    private ApiHelper apiHelper;
    private ProgressBar progress;

    /**
     * 定位部分
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Created and started in initData and released in onDestroy; the same listener instance is
     * kept so it can be unregistered there.
     */
    LocationClient mLocClient;
    private String locationName;

    /**
     * 城市对象
     */
    private List<AddressInfo> cityList;
    private List<AddressInfo> areaList;
    private List<AddressInfo> provinceList;
    /**
     * The current selection, shared by the wheel listeners, the location listener and
     * addAddressList; these fields, not the area label's text, are what get sent when saving.
     */
    private String province;
    private String city;
    private String area;
    private ObjectWheelAdapter<AddressInfo> provinceAdapter;
    private ObjectWheelAdapter<AddressInfo> cityAdapter;
    private ObjectWheelAdapter<AddressInfo> areaAdapter;

    private String name;
    private String phoneNumber;
    private String postCode;
    private String areaAddress;
    private String address;
    String zipRegex = "^[1-9][0-9]{5}$";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        findView();
        initData();
        setListener();

    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_new_send_book_home_address;
    }

    private void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        provinceView = (WheelView) findViewById(R.id.id_province);
        cityView = (WheelView) findViewById(R.id.id_city);
        areaView = (WheelView) findViewById(R.id.id_area);
        areaLayout = (LinearLayout) findViewById(R.id.area_select_layout);
        areaClose = (Button) findViewById(R.id.btn_select_area_close);
        areaSelect = (Button) findViewById(R.id.btn_select_area);
        layoutLocation = (LinearLayout) findViewById(R.id.layout_location);
        btnSave = (Button) findViewById(R.id.btn_save);
        editName = (EditText) findViewById(R.id.edit_name);
        editPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
        editPostCode = (EditText) findViewById(R.id.edit_postcode);
        textAreaAddress = (TextView) findViewById(R.id.text_area_address);
        editAddress = (EditText) findViewById(R.id.edit_address);
        progress = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getActionBar().hide();
        textTitle.setText("新建地址");
        apiHelper = new ApiHelper(this, this, progress);
        // The first province is selected and the city and district wheels are filled for it, so
        // those lists hold at least one entry (a blank placeholder if empty) before any listener
        // reads index 0.
        provinceList = DBManager.getProvince();
        provinceAdapter = new ObjectWheelAdapter<AddressInfo>(this, provinceList);
        provinceView.setViewAdapter(provinceAdapter);
        provinceView.setCurrentItem(0);
        updateCity();
        updateArea();
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        mLocClient.setLocOption(option);
        // Fixes arrive in MyLocationListenner, which uses a fix only when it carries province,
        // city and district; that is why address info is requested in the options above.
        mLocClient.start();
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        areaClose.setOnClickListener(this);
        areaSelect.setOnClickListener(this);
        layoutLocation.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        areaLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the picker overlay hides it; returning false leaves the event
                // unconsumed, so the layout's own touch handling still runs.
                areaLayout.setVisibility(View.GONE);
                return false;
            }
        });

        provinceView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // updateCity resets the city and district wheels to their first row, so the
                // selection is set to those first entries; reading cityList before calling it
                // would give the old province's cities.
                province = provinceList.get(newValue).getAreaName();
                updateCity();
                city = cityList.get(0).getAreaName();
                area = areaList.get(0).getAreaName();
            }
        });
        cityView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Picking a city rebuilds the district wheel and moves it to the first district,
                // so area follows.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                checkData();
                break;
            case R.id.btn_select_area_close:
                areaLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_select_area:
                areaLayout.setVisibility(View.GONE);
                // The label only displays the choice; saving reads the province, city and area
                // fields instead.
                textAreaAddress.setText(province + city + area);
                break;
            case R.id.layout_location:
                areaLayout.setVisibility(View.VISIBLE);
                // With no wheel change and no location fix the fields are still null, so they
                // default to the first rows shown on the wheels; without this, confirming at once
                // would show "nullnullnull" in the label.
                if (province == null) {
                    province = provinceList.get(0).getAreaName();
                    city = cityList.get(0).getAreaName();
                    area = areaList.get(0).getAreaName();
                }
                break;
            case R.id.btn_menu_left:
                finish();
                break;

        }
    }

    /**
     * 根据当前的省，更新市WheelView信息
     */
    private void updateCity() {
        // Reads the province wheel's current row, so the wheel must already be moved. An empty
        // city list gets one blank entry, so the wheel has a row and index 0 stays valid for the
        // listeners; the district wheel is then rebuilt for the first city.
        int index = provinceView.getCurrentItem();
        cityList = DBManager.getCity(provinceList.get(index));
        if (cityList != null && cityList.size() == 0) {
            AddressInfo temp = new AddressInfo();
            temp.setAreaName("");
            cityList.add(temp);
        }
        cityAdapter = new ObjectWheelAdapter<AddressInfo>(this, cityList);
        cityView.setViewAdapter(cityAdapter);
        cityView.setCurrentItem(0);
        updateArea();
    }

    /**
     * 根据当前的市，更新区WheelView信息
     */
    private void updateArea() {
        // Follows the same rule as updateCity, but for districts, keyed on the city wheel's
        // current row.
        int index = cityView.getCurrentItem();
        areaList = DBManager.getArea(cityList.get(index));
        if (areaList != null && areaList.size() == 0) {
            AddressInfo temp = new AddressInfo();
            temp.setAreaName("");
            areaList.add(temp);
        }
        areaAdapter = new ObjectWheelAdapter<AddressInfo>(this, areaList);
        areaView.setViewAdapter(areaAdapter);
        areaView.setCurrentItem(0);
    }

    /**
     * 检查输入的内容的完整性
     */
    private void checkData() {
        // Checks run in order and stop at the first failure, which shows a toast and moves focus
        // to that field; only when name, phone, area and street address all pass is the request
        // sent. The postcode is passed on as entered.
        name = editName.getText().toString();
        phoneNumber = editPhoneNumber.getText().toString();
        postCode = editPostCode.getText().toString();
        areaAddress = textAreaAddress.getText().toString();
        address = editAddress.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(NewBookToHomeAddressActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
            editName.requestFocus();
        } else if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(NewBookToHomeAddressActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            editPhoneNumber.requestFocus();
        } else if (!isMobileNO(phoneNumber)) {
            Toast.makeText(NewBookToHomeAddressActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            editPhoneNumber.requestFocus();
        } else if (TextUtils.isEmpty(areaAddress)) {
            Toast.makeText(NewBookToHomeAddressActivity.this, "请输入所在地区", Toast.LENGTH_SHORT).show();
            textAreaAddress.requestFocus();
        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(NewBookToHomeAddressActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            editAddress.requestFocus();
        } else {
            addAddressList();
        }

    }

    /**
     * 添加地址列表的网络请求
     */
    private void addAddressList() {
        try {
            // Sends the shared province, city and area fields, not the label text; any exception
            // is printed, and then no reply for this request will arrive.
            apiHelper.addAddressList(province, city, area, address, name, phoneNumber, postCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证手机格式：只检查长度不超过11位
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Only the length is checked: "123" passes and any 12-character string fails. Empty input
        // also passes, so checkData tests for emptiness first.
        if (mobiles.length() > 11) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证邮政编码
     *
     * @param zipString
     * @return
     */
    public static boolean isZipNO(String zipString) {
        // Matches six digits whose first digit is not zero: "100000" matches, while "012345" and
        // "10000" do not; matches() requires the whole string to fit.
        String zipRegex = "^[1-9][0-9]{5}$";
        Pattern pattern = Pattern.compile(zipRegex);
        Matcher matcher = pattern.matcher(zipString);
        return matcher.matches();
    }

    @Override
    public void onApiReturn(int handle, int result, String message) {
        super.onApiReturn(handle, result, message);

        // Both outcomes show the server's message; only result 1 sets RESULT_OK and closes the
        // screen, so the caller can tell a saved address apart from a user backing out.
        if (handle == 202) {
            if (result == 1) {
                Toast.makeText(NewBookToHomeAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(NewBookToHomeAddressActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the location client started in initData; the null check covers an activity
        // destroyed before initData ran.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 百度定位
     **/
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location != null && location.getProvince() != null && location.getCity() != null
                    && location.getDistrict() != null) {
                locationName = location.getProvince() + location.getCity() + location.getDistrict();
                province = location.getProvince();
                city = location.getCity();
                area = location.getDistrict();
                textAreaAddress.setText(locationName);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

}
