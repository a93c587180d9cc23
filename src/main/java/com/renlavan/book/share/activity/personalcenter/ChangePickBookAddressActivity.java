/*
 * Lets the user choose a book pickup point from a filterable list or from map markers, sends the
 * choice to the server, and on success writes it into AppUtility.user. init wires the views, the
 * adapters, the Baidu map and location client, and the SDK broadcast receiver, then calls
 * reqestData. reqestData either asks the server for pickup points or, if the districts are already
 * checked, calls updateUI directly. updateUI fills the filter list, the point list and the map
 * markers. A choice made through the adapter's setDefault callback or a marker's info window
 * stores the point in the pending fields and sends one of two update requests, chosen by regMode.
 * onApiReturn then commits those fields and finishes the activity with RESULT_OK.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.ChangePickAddressAdapter;
import com.renlavan.book.share.adapter.ChangePickAppartmentAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.District;
import com.renlavan.book.share.data.MyDistricts;
import com.renlavan.book.share.push.RequestManager;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The adapter calls back into setDefault, and ApiHelper reports request results through
 * onApiReturn.
 */
public class ChangePickBookAddressActivity extends MyActivity implements View.OnClickListener,
		ChangePickAddressAdapter.SetDefaultListener {

	private ImageView btnBack, btnMap;
	private LinearLayout btnChangeAppartment;
	private TextView textTitle, textAppartment;
	private ListView listPickAddress, listAppartment;
	private ProgressBar progress;

	private ChangePickAddressAdapter changePickAdapter;
	private ChangePickAppartmentAdapter chageAppartAdapter;
	private LinearLayout layoutApartment;

	/**
	 * Holds the labels in the apartment chooser, rebuilt by each updateUI call, with "全部" always
	 * last; the item click handler reads it by position, so it must stay in step with
	 * chageAppartAdapter's data.
	 */
	private List<String> appartmentList;

	/**
	 * Built in initData with the progress bar; request results come back through onApiReturn.
	 */
	ApiHelper apihelper = null;

	/**
	 * Set to 1 only when the starting intent's "flag" extra equals "register"; it decides whether
	 * a choice is sent with updatePickAddressByUser or updateUserPickAddress.
	 */
	private int regMode = 0;
	private MapView mapView;
	private BaiduMap baiduMap;

	/**
	 * The pending choice: setDefault or the info window click fills these before a request, and
	 * onApiReturn copies them to the user only when that request succeeds.
	 */
	String districtCode = null;
	String appartCode = null;
	String district, description, appartment, address, suspendflag, suspendmemo;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private boolean isFirstLoc = true;// 是否首次定位
	BitmapDescriptor mCurrentMarker;
	private SDKReceiver mReceiver;

	@Override
	protected void init(Bundle savedInstanceState) {
		// findView must run before initData, which uses the views, and setListener must run after
		// it, because it needs baiduMap and the adapters created there.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();

	}

	protected int getContainerView() {
		return R.layout.activity_change_find_book_location;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnMap = (ImageView) findViewById(R.id.btn_menu_right);
		btnChangeAppartment = (LinearLayout) findViewById(R.id.btn_find_book_location);
		textAppartment = (TextView) findViewById(R.id.text_find_book_location_name);
		listPickAddress = (ListView) findViewById(R.id.list_find_book_location);
		layoutApartment = (LinearLayout) findViewById(R.id.layout_location_type);
		listAppartment = (ListView) findViewById(R.id.list_find_book_location_type);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		mapView = (MapView) findViewById(R.id.map_my_book_change_location);

	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("更换取书点");
		btnMap.setImageResource(R.drawable.menu_location);
		btnMap.setVisibility(View.VISIBLE);

		apihelper = new ApiHelper(this, this, progress);
		baiduMap = mapView.getMap();
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// onDestroy unregisters mReceiver, so it must be registered here exactly once.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		// The activity is passed as the SetDefaultListener, so a row choice in this list arrives
		// at setDefault.
		changePickAdapter = new ChangePickAddressAdapter(this, this);
		listPickAddress.setAdapter(changePickAdapter);

		chageAppartAdapter = new ChangePickAppartmentAdapter(this);
		listAppartment.setAdapter(chageAppartAdapter);

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("flag")) {
				String flag = intent.getStringExtra("flag");
				// A missing flag or any other value leaves regMode at 0.
				if (flag != null && "register".equals(flag)) {
					regMode = 1;
				}
			}
		}

		baiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		// Each fix goes to MyLocationListenner, which stores it in MainApplication.currentLocation
		// and centers the map on the first one.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The camera starts at this fixed point at zoom 14 until the first fix moves it to the
		// user's position at zoom 10.
		baiduMap.clear();
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(31.30003156904, 120.5788896605), 14f);
		baiduMap.setMapStatus(mu);

		reqestData();
	}

	private void reqestData() {
		MyDistricts ds = AppUtility.getDistricts();
		// If the districts are not checked, the server is asked for points near the last stored
		// location; onApiReturn handles the reply and runs updateUI for handle 120 on success.
		// Otherwise the cached districts are shown at once.
		if (ds.isChecked() == false) {
			try {
				BDLocation location = MainApplication.currentLocation;
				apihelper.startObtainPickAddress(location.getLatitude(),
						location.getLongitude());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			updateUI();
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnChangeAppartment.setOnClickListener(this);

		/**
		 * 地图点击事件
		 */
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// A tap on empty map closes any open marker window.
				baiduMap.hideInfoWindow();
			}
		});

		/**
		 * 覆盖物Marker点击事件
		 */
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The window's content comes from the District that updatMap stored in the
				// marker's extra bundle.
				baiduMap.showInfoWindow(createPop(marker));
				return false;
			}
		});
		// Selection events do nothing; choices are handled by the click listener below.
		listAppartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		listAppartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hides the chooser overlay and shows the chosen label.
				layoutApartment.setVisibility(View.GONE);
				String Condition = appartmentList.get(position).toString();
				textAppartment.setText(Condition);
				MyDistricts ds = AppUtility.getDistricts();
				Map<String, List<District>> smap = ds.getdmap();
				// "全部" shows every item; any other label shows the list keyed by that label in
				// getdmap. The map is cleared before markers are redrawn so earlier markers don't
				// pile up; if getdmap is null only the label changes.
				if (Condition.equals("全部")) {
					changePickAdapter.setData(ds.getItems());
					changePickAdapter.notifyDataSetChanged();
					baiduMap.clear();
					updatMap(ds.getItems(), Condition);
				} else {
					if (smap != null) {
						List<District> l = smap.get(Condition);
						changePickAdapter.setData(l);
						changePickAdapter.notifyDataSetChanged();
						baiduMap.clear();
						updatMap(l, Condition);
					}
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_find_book_location:
			// Opens the apartment chooser overlay that the list click later hides.
			layoutApartment.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_menu_left:
			// Leaving by the left button gives the same RESULT_OK as the back key and the success
			// dialogs.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.btn_menu_right:
			// isMap records whether the map is shown; it starts false, so the first tap shows the
			// map and switches the icon to the list icon.
			if (isMap == false) {
				btnMap.setImageResource(R.drawable.list);
				mapView.setVisibility(View.VISIBLE);
			} else {
				btnMap.setImageResource(R.drawable.menu_location);
				mapView.setVisibility(View.GONE);
			}
			isMap = !isMap;
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes with RESULT_OK like the left button; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void onApiReturn(int handle, int success, final String string) {
		super.onApiReturn(handle, success, string);
		if (handle == 120 && success == 1) {
			updateUI();
		}
		if (handle == 122 && success == 1) {
			// These fields were filled by setDefault or the info window just before the request.
			// For handle 122 they are copied to the user only after the server reports success.
			AppUtility.user.setUserAppartment(appartCode);
			AppUtility.user.setUserDistrict(districtCode);
			AppUtility.user.setAppartment(appartment);
			AppUtility.user.setPickAddress(address);
			AppUtility.user.setDistrict(district);
			AppUtility.user.setDescription(description);
			AppUtility.user.setSuspendflag(suspendflag);
			AppUtility.user.setSuspendmemo(suspendmemo);
			updateUI();
			// Dismissing the dialog also finishes the activity, so the caller sees RESULT_OK only
			// after the user confirms.
			new AlertDialog.Builder(this).setTitle("取书点").setMessage("保存成功。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(Activity.RESULT_OK);
							finish();
						}
					}).show();
		} else if (handle == 121 && success == 1) {
			// For handle 121 only the two codes are copied; the names, address and suspend fields
			// stay unchanged on the user.
			AppUtility.user.setUserAppartment(appartCode);
			AppUtility.user.setUserDistrict(districtCode);
			updateUI();
			new AlertDialog.Builder(this).setTitle("注册成功")
					.setMessage("恭喜您，您已经注册成功，正式成为“书分享”的用户，您可以现在就去借书。谢谢您的使用。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(Activity.RESULT_OK);
							finish();
						}
					}).show();
		}
	}

	private boolean isMap = false;

	/**
	 * Rebuilds the filter labels from the values of getpairs, in that map's key order, then
	 * appends "全部". The label shown, the list data and the markers all start from the unfiltered
	 * "全部" view, so updatMap zooms to 10.
	 */
	private void updateUI() {
		progress.setVisibility(View.GONE);
		MyDistricts ds = AppUtility.getDistricts();
		Map<String, String> smap = ds.getpairs();
		if (appartmentList == null) {
			appartmentList = new ArrayList<String>();
		} else {
			// Either call alone empties the list; the same list object is kept so the adapter can
			// keep its reference.
			appartmentList.removeAll(appartmentList);
			appartmentList.clear();
		}
		for (String key : smap.keySet()) {
			String value = smap.get(key);
			appartmentList.add(value);
		}
		appartmentList.add("全部");
		chageAppartAdapter.setData(appartmentList);
		chageAppartAdapter.notifyDataSetChanged();
		// The last element is the "全部" just appended, so the list is never empty here.
		String Condition = appartmentList.get(appartmentList.size() - 1)
				.toString();
		textAppartment.setText(Condition);
		changePickAdapter.setData(ds.getItems());
		changePickAdapter.notifyDataSetChanged();

		updatMap(ds.getItems(), Condition);
	}

	/**
	 * Adds one marker per District, with its zIndex equal to its index and its District stored
	 * under "District" for createPop. The zoom only changes: 10 for "全部" and 11.5 for a single
	 * apartment, with the center left as is. A null list adds nothing and leaves the zoom
	 * unchanged.
	 */
	public void updatMap(List<District> l, String Condition) {
		// 为maker定义图标
		BitmapDescriptor markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.map_location);

		if (l != null) {
			int size = l.size();
			int i = 0;
			LogUtil.e("SerOfficeLst", "============================size:"
					+ size);
			double min_latitude = 0.0;
			double min_longitude = 0.0;
			double max_latitude = 0.0;
			double max_longitude = 0.0;
			for (i = 0; i < size - 1; i++) {
				if (l.get(i).getLatitude() <= l.get(i + 1).getLatitude()) {
					min_latitude = l.get(i).getLatitude();
					max_latitude = l.get(i + 1).getLatitude();
				} else {
					min_latitude = l.get(i + 1).getLatitude();
					max_latitude = l.get(i).getLatitude();
				}
				if (l.get(i).getLongitude() <= l.get(i + 1).getLongitude()) {
					min_longitude = l.get(i).getLongitude();
					max_longitude = l.get(i + 1).getLongitude();
				} else {
					min_longitude = l.get(i + 1).getLongitude();
					max_longitude = l.get(i).getLongitude();
				}
			}
			for (i = 0; i < size; i++) {
				District district = l.get(i);
				Log.i("district", "district" + district);
				Bundle bundle = new Bundle();
				// The key "District" must match the one createPop reads back.
				bundle.putSerializable("District", district);
				LatLng latlng = new LatLng(district.getLatitude(), district.getLongitude());
				// 传入覆盖物参数
				OverlayOptions options = new MarkerOptions().position(latlng)
						.icon(markerIcon).zIndex(i).extraInfo(bundle);
				if (options != null && baiduMap != null) {
					// 添加覆盖物
					baiduMap.addOverlay(options);
				}
			}

			LatLng southwest = new LatLng(min_latitude, min_longitude);
			LatLng northeast = new LatLng(max_latitude, max_longitude);
			LatLng northwest = new LatLng(max_latitude, min_longitude);
			LatLng southeast = new LatLng(min_latitude, max_longitude);
			new LatLngBounds.Builder().include(northeast)
					.include(southwest).include(southeast).include(northwest)
					.build();
			MapStatusUpdate mapStatusUpdate_zoom;
			// Example: choosing "全部" zooms to 10.0, and any named apartment zooms to 11.5.
			if (Condition.equals("全部")) {
				mapStatusUpdate_zoom = MapStatusUpdateFactory.zoomTo(10.0f);
			} else {
				mapStatusUpdate_zoom = MapStatusUpdateFactory.zoomTo(11.5f);
			}
			baiduMap.setMapStatus(mapStatusUpdate_zoom);
		}
	}

	/**
	 * 更改取书点
	 */
	public void setDefault(District district, int pos) {
		// Both codes must be present; the point's fields are stored first so that onApiReturn can
		// commit them when the server reports success.
		if (district.getDistrictCode() != null
				&& district.getAppartmentCode() != null) {
			districtCode = district.getDistrictCode();
			appartCode = district.getAppartmentCode();
			this.district = district.getDistrict();
			description = district.getDescription();
			appartment = district.getAppartment();
			address = district.getAddress();
			suspendflag = district.getSuspendflag();
			suspendmemo = district.getSuspendmemo();
			try {
				// In register mode the choice goes through updatePickAddressByUser; otherwise it
				// goes through updateUserPickAddress.
				if (regMode == 1) {
					apihelper.updatePickAddressByUser(
							district.getDistrictCode(),
							district.getAppartmentCode());

				} else {
					apihelper.updateUserPickAddress(district.getDistrictCode(),
							district.getAppartmentCode());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// If either code is null, no request is sent and the pending fields keep their earlier
			// values.
			Toast.makeText(this, "您的取书点为空，请选择.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the marker's popup from the District stored in its bundle. Clicking the popup sends
	 * the same update as setDefault, but it skips setDefault's null check on the codes.
	 */
	private InfoWindow createPop(Marker marker) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_address_map_pop, null);
		LatLng markerLatLng = new LatLng(marker.getPosition().latitude, marker
				.getPosition().longitude);
		TextView textName = (TextView) view
				.findViewById(R.id.text_get_book_name);
		TextView textAddress = (TextView) view
				.findViewById(R.id.text_get_book_address);
		TextView textTime = (TextView) view
				.findViewById(R.id.text_get_book_time);
		// This relies on every marker being created by updatMap; a marker without this bundle
		// entry would give a null district.
		final District district = (District) marker.getExtraInfo()
				.getSerializable("District");
		textName.setText(district.getAppartment());
		textAddress.setText(district.getAddress());
		textTime.setText(district.getDescription());

		// 将marker所在的经纬度的信息转化成view上的坐标信息
		Point p = baiduMap.getProjection().toScreenLocation(markerLatLng);

		LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

		// 为弹出的InfoWindow添加点击事件
		BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
				.fromView(view);
		// The -47 is a vertical offset in pixels that places the window above the marker icon.
		InfoWindow mInfoWindow = new InfoWindow(mBitmapDescriptor, llInfo, -47,
				new InfoWindow.OnInfoWindowClickListener() {

					public void onInfoWindowClick() {
						// The point's fields are kept for the reply, as setDefault keeps them.
						districtCode = district.getDistrictCode();
						appartCode = district.getAppartmentCode();
						ChangePickBookAddressActivity.this.district = district.getDistrict();
						description = district.getDescription();
						appartment = district.getAppartment();
						address = district.getAddress();
						suspendflag = district.getSuspendflag();
						suspendmemo = district.getSuspendmemo();
						try {
							if (regMode == 1) {
								apihelper
										.updatePickAddressByUser(
												district.getDistrictCode(),
												district.getAppartmentCode());

							} else {
								apihelper
										.updateUserPickAddress(
												district.getDistrictCode(),
												district.getAppartmentCode());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

		return mInfoWindow;
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// Only the two actions registered in initData can arrive, and each one only shows a
			// short toast.
			if (s.equals("permission check error")) {
				Toast.makeText(ChangePickBookAddressActivity.this,
						"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置",
						Toast.LENGTH_SHORT).show();
			} else if (s.equals("network error")) {
				Toast.makeText(ChangePickBookAddressActivity.this, "网络出错",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			// Every fix is stored globally; reqestData reads it as the center for the pickup-point
			// request.
			MainApplication.currentLocation = location;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Only the first fix re-centers the map, at zoom 10; later fixes move only the
			// location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 10f);
				baiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onResume() {
		// activity 恢复
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		// activity 暂停时同时暂停地图控件
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancels queued requests under the "Website" tag before the views and map go away.
		RequestManager.cancelRequestTag("Website");
		// 取消监听 SDK 广播
		unregisterReceiver(mReceiver);
		if (mLocClient != null) {
			mLocClient.stop();
		}

		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// With mapView set to null, onReceiveLocation's null check drops any fix that arrives
		// after teardown.
		mapView = null;
		super.onDestroy();
	}

}
