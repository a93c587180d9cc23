/*
 * Shows the pickup point assigned to the user's apartment, with its details and a marker on a
 * Baidu map, and opens ChangePickBookAddressActivity so the user can pick another. On start it
 * requests pick addresses for MainApplication.currentLocation. A successful handle 120 reply, or a
 * successful change that finds districts already cached, runs updateUI, which finds the district
 * matching the user's apartment code and fills the views and the map. A broadcast receiver is
 * registered in initData and unregistered in onDestroy; it shows toasts for the SDK's key-check
 * and network errors. Map lifecycle calls are passed on to the MapView.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.District;
import com.renlavan.book.share.data.ErrorInfo;
import com.renlavan.book.share.data.MyDistricts;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.List;

import org.json.JSONException;

public class MyPickBookAddressActivity extends MyActivity implements
		View.OnClickListener, ApiHelper.OnApiCallback {

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_my_pick_location;
	}

	private ImageView btnBack;
	private TextView textTitle;

	private TextView textLoactionName;
	private TextView textAddress;
	private TextView textTime;
	private TextView textPhone;
	private Button btnChangePickAddress;

	private MapView mapView;
	private ProgressBar progress;
	/**
	 * 百度地图
	 */
	private BaiduMap mBaiduMap;
	private SDKReceiver mReceiver;

	ApiHelper apihelper = null;

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		mapView = (MapView) findViewById(R.id.map_my_book_location);
		textLoactionName = (TextView) findViewById(R.id.text_find_book_location);
		textAddress = (TextView) findViewById(R.id.text_find_book_location_address);
		textTime = (TextView) findViewById(R.id.text_find_book_location_time);
		textPhone = (TextView) findViewById(R.id.text_find_book_location_phone);
		btnChangePickAddress = (Button) findViewById(R.id.btn_change_find_book_location);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("我的取书点");
		// With this activity as the callback, the reply to the address request reaches
		// onApiReturn.
		apihelper = new ApiHelper(this, this, progress);
		mBaiduMap = mapView.getMap();
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// These action strings must match the ones compared in SDKReceiver.onReceive, or the
		// toasts never show.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, iFilter);
		// 网络请求数据
		reqestData();
	}

	private void reqestData() {
		try {
			// The request uses the last location stored in MainApplication, sending its latitude
			// and longitude.
			BDLocation bDLocation = MainApplication.currentLocation;
			apihelper.startObtainPickAddress(bDLocation.getLatitude(),
					bDLocation.getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnChangePickAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_change_find_book_location:
			Intent intent = new Intent(this,
					ChangePickBookAddressActivity.class);
			// The result comes back to onActivityResult under this request code.
			startActivityForResult(intent, REQEST_PICK_CODE);
			break;
		}
	}

	public final static int REQEST_PICK_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQEST_PICK_CODE) {
			// 当前页和上页都必须返回ok，并且请求码必须一至
			setResult(Activity.RESULT_OK);
			if (AppUtility.getDistricts() == null) {
				reqestData();
			} else {
				updateUI();
			}
		}
	}

	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Toast.makeText(MyPickBookAddressActivity.this,
						"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置",
						Toast.LENGTH_SHORT).show();
			} else if (s
					.equals("network error")) {
				Toast.makeText(MyPickBookAddressActivity.this, "网络出错",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		// 100 and 110 are handled as errors. For any other value, only a successful handle 120
		// reply redraws the screen. Of the error values, only the two listed codes close the view
		// with 1012 and ask the user to log in again.
		if (success != 100
				&& success != 110) {
			if (handle == 120) {
				if (success == 1) {
					updateUI();
				} else {
				}
			}
		} else {
			if (success == ErrorInfo.ERROR_NOJWT_TOKEN
					|| success == ErrorInfo.ERROR_SAMEUSER_ANOTHERLOGIN) {
				finishView(1012);
				Toast.makeText(this, "账号过期或者在其他地点登录，请重新登录", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void updateUI() {
		// The progress bar is hidden before the cached districts are read.
		progress.setVisibility(View.GONE);
		MyDistricts ds = AppUtility.getDistricts();
		List<District> dslist = ds.getItems();
		if (dslist != null) {
			for (District dis : dslist) {
				// The first district whose apartment code equals the user's wins, and the loop
				// stops there. If none matches, the views and the map keep what they showed
				// before.
				String appart = AppUtility.user.getUserAppartment();
				if (appart.equals(dis.getAppartmentCode())) {
					textLoactionName.setText(dis.getAppartment());
					textAddress.setText(dis.getAddress());
					textTime.setText(dis.getDescription());
					// The phone field is cleared rather than filled from the district.
					textPhone.setText("");
					initMap(dis);
					break;
				}
			}
		}
	}

	private void initMap(District dis) {
		// The map is cleared before the marker is added, so repeated updateUI calls, for example
		// after a change, leave only one marker.
		BitmapDescriptor markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.location6);

		// 清除所有图层
        mBaiduMap.clear();	
        // 建立地图覆盖物
		LatLng ll = new LatLng(dis.getLatitude(), dis.getLongitude());
		OverlayOptions options1 = new MarkerOptions().position(ll).icon(markerIcon);
		mBaiduMap.addOverlay(options1);
		// 设置地图的中心点
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(ll, 14.0f);
		// The map is centred on the marker at zoom level 14.
		mBaiduMap.setMapStatus(mu);
	}

	@Override
	protected void onResume() {
		// The MapView has no lifecycle of its own, so each activity lifecycle step is passed on to
		// it.
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// 注销 SDK 广播监听者
		unregisterReceiver(mReceiver);
		// The receiver is unregistered before the map is destroyed and before the superclass
		// teardown.
		mapView.onDestroy();
		super.onDestroy();
	}
}
