/*
 * Shows study rooms on a map around the user's location and the part of the map now in view.
 * onActivityCreated registers an SDK broadcast receiver and then calls findView, initData and
 * setListener in that order. initData starts the location client and asks the server for the study
 * rooms inside the visible bounds. Each finished map move asks again, and each successful reply
 * redraws every marker from AppUtility's study list. Tapping a marker centres the map on it and
 * shows a pop-up built from the StudyInfo stored on that marker; tapping the pop-up opens
 * StudyInfoActivity.
 */
package com.renlavan.book.share.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.MapStatus;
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
import com.renlavan.book.share.activity.StudyInfoActivity;
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.DistanceUtil;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FindMapFragment extends SuperFrament {

	private MapView mapView;
	private BaiduMap baiduMap;
	private LinearLayout btnChangeLocation;
	private View rootView;
	private TextView textLocation;
	private ApiHelper apiHelper;
	private LatLng startLatLng;
	private LatLng currentLatLng;
	/**
	 * Filled by requestStudyInfo from MainApplication.currentLocation, or 0 when there is no fix
	 * yet, and sent as the user's own position.
	 */
	private double latitude;
	private double longtitude;
	/**
	 * Comes from the "type" argument or from update(); only the value "studyList" takes the other
	 * branch in initData, and that branch only logs.
	 */
	private String type;
	/**
	 * The pop-up now on screen. updateStudyInfo shows it again after baiduMap.clear(). Map taps
	 * and initData set it to null so that a closed pop-up does not come back.
	 */
	private InfoWindow mInfoWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated once and reused when the view is created again, so findView always reads its
		// views from the same tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_find_map, container, false);
		}

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("type")) {
			type = bundle.getString("type");
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void findView() {
		textLocation = (TextView) rootView.findViewById(R.id.text_find_location);
		btnChangeLocation = (LinearLayout) rootView.findViewById(R.id.btn_change_location);
		mapView = (MapView) rootView.findViewById(R.id.map_my_book_location);
		// initData and setListener both dereference baiduMap, which is why onActivityCreated must
		// call findView first.
		baiduMap = mapView.getMap();
	}

	@Override
	public void initData() {

		if (MainApplication.currentLocation != null) {
			currentLatLng = new LatLng(MainApplication.currentLocation.getLatitude(), MainApplication.currentLocation.getLongitude());
		} else {
			// With no location fix yet, the fallback is 0,0.
			currentLatLng = new LatLng(0.0, 0.0);
		}

		apiHelper = new ApiHelper(this, getActivity(), null);
		baiduMap.setMyLocationEnabled(true);
		// initData can run again through update(); the old client is stopped before it is
		// replaced.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getActivity()); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		// clear() removes every marker and any info window. mInfoWindow is set to null so that
		// updateStudyInfo does not show an old pop-up again.
		baiduMap.clear();
		mInfoWindow = null;

		// Uses the viewport as it is now, before the first fix moves the map; the move that fix
		// starts leads to a second request from the status-change listener.
		requestStudyInfo();
		//获取学习室列表

		if (type != null && "studyList".equals(type)) {

			LogUtil.e("studyList", "=============================init map");

		} else {
			if (MainApplication.currentLocation != null) {
				currentLatLng = new LatLng(MainApplication.currentLocation.getLatitude(), MainApplication.currentLocation.getLongitude());
			} else {
				currentLatLng = new LatLng(0.0, 0.0);
			}

		}
	}

	/**
	 * Hides the pop-up and runs initData again, which restarts location and reloads markers.
	 * isFirstLoc is not reset, so the map is not centred again.
	 */
	public void update(String type) {
		this.type = type;

		if (baiduMap != null) {
			baiduMap.hideInfoWindow();
		}

		initData();
	}

	/**
	 * Draws one marker per entry of AppUtility.getMapStudyLists() and sets the zoom from the last
	 * entry's getDis().
	 */
	public void updatMap() {

		List<StudyInfo> studyLists = AppUtility.getMapStudyLists().getstudyInfolist();
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_location);
		double min_latitude = 0;
		double min_longtitude = 0;
		double max_latitude = 0;
		double max_longtitude = 0;

		if (studyLists != null) {

			int size = studyLists.size();
			LogUtil.e("SerOfficeLst", "============================size:" + size);

			for (int i = 0; i < size - 1; i++) {
				if (studyLists.get(i).getLatitude() <= studyLists.get(i + 1).getLatitude()) {
					min_latitude = studyLists.get(i).getLatitude();
					max_latitude = studyLists.get(i + 1).getLatitude();
				} else {
					min_latitude = studyLists.get(i + 1).getLatitude();
					max_latitude = studyLists.get(i).getLatitude();
				}

				if (studyLists.get(i).getLongtitude() <= studyLists.get(i + 1).getLongtitude()) {
					min_longtitude = studyLists.get(i).getLongtitude();
					max_longtitude = studyLists.get(i + 1).getLongtitude();
				} else {
					min_longtitude = studyLists.get(i + 1).getLongtitude();
					max_longtitude = studyLists.get(i).getLongtitude();
				}
			}

			for (int i = 0; i < size; i++) {
				StudyInfo study = studyLists.get(i);
				Bundle bundle = new Bundle();
				bundle.putSerializable("study", study);

				LatLng latlng = new LatLng(study.getLatitude(), study.getLongtitude());
				// zIndex(i) draws later entries above earlier ones. The "study" extra is what
				// createPop reads back when a marker is tapped.
				OverlayOptions options = new MarkerOptions().position(latlng).icon(markerIcon).zIndex(i).extraInfo(bundle);

				if (options != null && baiduMap != null) {
					baiduMap.addOverlay(options);
				}

			}

			LatLng southwest = new LatLng(min_latitude, min_longtitude);
			LatLng northeast = new LatLng(max_latitude, max_longtitude);
			LatLng northwest = new LatLng(max_latitude, min_longtitude);
			LatLng southeast = new LatLng(min_latitude, max_longtitude);
			new LatLngBounds.Builder().include(northeast).include(southwest).include(southeast).include(northwest).build();
			// Zooms only when the list has entries, so an empty list keeps the current zoom.
			if (size > 0) {
				MapStatusUpdate mapStatusUpdate_zoom = MapStatusUpdateFactory.zoomTo(DistanceUtil.getZoomByDistance(studyLists.get(studyLists.size() - 1).getDis()));
				baiduMap.setMapStatus(mapStatusUpdate_zoom);
			}
		}

	}

	@Override
	public void setListener() {
		btnChangeLocation.setOnClickListener(this);

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Every finished pan or zoom requests the rooms for the new bounds, and the reply
				// redraws all markers. This includes the animations started by a marker tap or the
				// first fix.
				requestStudyInfo();
			}
		});

		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Dropping the stored pop-up here keeps later redraws in updateStudyInfo from
				// showing it again.
				mInfoWindow = null;
				baiduMap.hideInfoWindow();
			}
		});

		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng markerLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude); // 当前的经纬度
				// Centring on the marker ends in onMapStatusChangeFinish, which reloads the
				// markers. mInfoWindow is set just below, so the redraw that follows shows the
				// pop-up again.
				MapStatus mMapStatus = new MapStatus.Builder().target(markerLatLng).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				//设定中心点坐标并更新地图状态
				baiduMap.animateMapStatus(mMapStatusUpdate);
				mInfoWindow = createPop(marker);
				baiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});

	}

	//根据marker中的学习室信息构造弹出窗口
	private InfoWindow createPop(Marker marker) {
		// Fills the pop-up from the StudyInfo that updateStudyInfo or updatMap stored under
		// "study" in the marker's extra info.
		View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_pop, null);
		LatLng markerLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
		final CircleImageView imageBook = (CircleImageView) view.findViewById(R.id.item_image_study);
		TextView textStudyName = (TextView) view.findViewById(R.id.item_text_study_name);
		TextView textStudyNum = (TextView) view.findViewById(R.id.item_text_study_number);
		TextView textStudyDis = (TextView) view.findViewById(R.id.item_text_study_dis);
		TextView textStudyDistance = (TextView) view.findViewById(R.id.item_study_distance);
		TextView textStudyLocation = (TextView) view.findViewById(R.id.item_tex_study_list_location);

		Bundle bundle = marker.getExtraInfo();
		final StudyInfo study = (StudyInfo) bundle.getSerializable("study");

		textStudyName.setText(study.getLibname());
		textStudyNum.setText(study.getNum() + "本");
		textStudyDistance.setText(study.getDistance());

		textStudyDis.setText(study.getDescription());
		textStudyLocation.setText(study.getCity() + study.getRegion());
		String sImage = study.getPic();

		// The picture loads asynchronously. no_img is shown when the picture name is empty or when
		// loading fails.
		if (sImage != null && !sImage.equals("")) {

			String imgUrl = String.format("%s/pics/htdocs/%s", "https://images.example", sImage);
			ImageLoader.getInstance().loadImage(imgUrl, ImageLoadUtils.getOptions(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					imageBook.setImageResource(R.drawable.no_img);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
					imageBook.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		} else {
			imageBook.setImageResource(R.drawable.no_img);
		}
		//将marker所在的经纬度的信息转化成屏幕上的坐标
		Point p = baiduMap.getProjection().toScreenLocation(markerLatLng);
		// Projects the marker position to screen pixels and back to get the pop-up anchor.
		LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
		InfoWindow infoWindow;
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
		//InfoWindow初始化
		infoWindow = new InfoWindow(bitmapDescriptor, llInfo, -47, new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				Intent intent = new Intent(getActivity(), StudyInfoActivity.class);
				intent.putExtra("study", study);
				// The request is started on the activity, so result code 17 comes back to the
				// activity's onActivityResult and not to this fragment.
				getActivity().startActivityForResult(intent, 17);
			}
		});
		return infoWindow;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		// Removes a receiver left by an earlier call on this instance, so the same broadcasts are
		// not handled twice.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = new SDKReceiver();
		getActivity().registerReceiver(mReceiver, iFilter);

		findView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		MobclickAgent.onPageStart("FindMapFragment"); //统计页面
		if (mLocClient != null) {
			mLocClient.start();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("FindMapFragment");
	}

	@Override
	public void onDestroy() {
		// mapView is set to null after onDestroy, which makes MyLocationListenner ignore any fix
		// that arrives late.
		getActivity().unregisterReceiver(mReceiver);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	private SDKReceiver mReceiver;

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "network error" shows a toast; "permission check error" is only logged.
			String s = intent.getAction();
			LogUtil.e("SDKReceiver", "action: " + s);
			if (s.equals("permission check error")) {
				// 验证 key 出错

			} else if (s.equals("network error")) {
				// 网络出错  
				Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Only the first fix centres the map; nothing in this class sets it back to true.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	public MyLocationListenner myListener = new MyLocationListenner();// 定位监听类
	BitmapDescriptor mCurrentMarker;

	/**
	 * 请求当前地图范围内的学习室信息
	 */
	private void requestStudyInfo() {
		// The visible bounds limit the query. The user's position comes from the last fix, or is
		// 0,0 when there is none.
		LatLngBounds bounds = baiduMap.getMapStatus().bound;
		if (MainApplication.currentLocation != null) {
			latitude = MainApplication.currentLocation.getLatitude();
			longtitude = MainApplication.currentLocation.getLongitude();
		} else {
			latitude = 0;
			longtitude = 0;
		}

		try {
			// The four bounds go in the order north latitude, south latitude, west longitude, east
			// longitude. If this throws, the exception is only printed, no reply arrives and the
			// markers stay as they were.
			apiHelper.requestStudyInfo(AppUtility.getMyStudyMo().getLibid(), latitude, longtitude, 1, 1, "", "", "", "", 0, 2, bounds.northeast.latitude,
					bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		// Only a successful reply with handle 186 redraws the markers; every reply is passed to
		// the superclass first.
		if (handle == 186 && result == 1) {
			updateStudyInfo();
		}
	}

	/**
	 * 更新学习室信息,标记
	 */
	private void updateStudyInfo() {
		// Replaces all overlays. clear() also removes the pop-up, so the stored one is shown
		// again, and then one marker is added per room, with zIndex i and its StudyInfo attached.
		List<StudyInfo> studyLists = AppUtility.getStudyInfoList().getstudyInfolist();
		BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_location);

		int size = studyLists.size();

		//添加覆盖物
		baiduMap.clear();
		if (mInfoWindow != null) {
			baiduMap.showInfoWindow(mInfoWindow);
		}
		for (int i = 0; i < size; i++) {
			StudyInfo study = studyLists.get(i);
			Bundle bundle = new Bundle();
			bundle.putSerializable("study", study);
			LatLng latlng = new LatLng(study.getLatitude(), study.getLongtitude());
			OverlayOptions options = new MarkerOptions().position(latlng).icon(markerIcon).zIndex(i).extraInfo(bundle);
			if (options != null && baiduMap != null) {
				baiduMap.addOverlay(options);
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}

			// Stores the latest fix where initData and requestStudyInfo read it.
			MainApplication.currentLocation = location;

			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360  
					.direction(location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Centres on the first fix only, so later fixes move just the location dot and not the
			// user's view.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll;
				ll = new LatLng(location.getLatitude(), location.getLongitude());

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
				//更新自己的位置信息
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
