/*
 * Lets the user pick their study's map position and returns the resulting address fields to the
 * caller. initData starts the Baidu location client, and the first fix that MyLocationListenner
 * receives places a single marker at the device position and centers the map on it. Tapping that
 * marker opens showAskDialog; confirming sends the marker's coordinates through requestSetting and
 * stores province, city and district from MainApplication.currentLocation in resultData. The
 * activity finishes with that data only when onApiReturn sees handle 164 with success.
 * MainApplication.currentLocation is written by the listener and read by the dialog, and the
 * marker exists only after that write, so the dialog always sees a fix.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.LogUtil;

import org.json.JSONException;

/**
 * 设置我的书房所在地图
 */
public class MyStudySettingMapActivity extends MyActivity implements View.OnClickListener {
    private ImageView btnBack;
    private TextView textTitle;
    private ProgressBar progress;
    private ApiHelper apihelper = null;
    private SDKReceiver mReceiver;

    private MapView mapView;
    private BaiduMap baiduMap;

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Stays true until the first fix arrives, so only that fix places the marker and recenters the
     * map; later fixes move just the location dot and leave the user's panning alone.
     */
    private boolean isFirstLoc = true;
    BitmapDescriptor mCurrentMarker;
    /**
     * Stays null until the user confirms in the dialog, and is handed to setResult once the server
     * reply succeeds.
     */
    private Intent resultData;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(getContainerView());
        findView();
        initData();
        setListener();
    }

    /**
     * @Description:查找控件
     */
    private void findView() {
        btnBack = (ImageView) findViewById(R.id.btn_menu_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        mapView = (MapView) findViewById(R.id.map_my_book_location);
        progress = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * @Description:初始化数据
     */
    private void initData() {
        getActionBar().hide();
        baiduMap = mapView.getMap();
        textTitle.setText("设置我的书房");
        apihelper = new ApiHelper(this, this, progress);

        // Must be on for setMyLocationData in the listener to draw the device location dot.
        baiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Fixes arrive in bd09ll, Baidu's own latitude/longitude system, so they can go straight
        // onto the map and into the save request without conversion.
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        mLocClient.start();
        baiduMap.clear();
        // A fixed starting center at zoom 14 is shown until the first fix, when initMap recenters
        // on the device.
        MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.30003156904, 120.5788896605), 14f);
        baiduMap.setMapStatus(mu);
    }

    /**
     * @Description:设置监听方法
     */
    private void setListener() {
        btnBack.setOnClickListener(this);

        // 地图点击事件处理
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * 
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });

        // 地图 Marker 覆盖物点击事件监听接口
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * 
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The only marker on the map comes from initMap, so any marker tap refers to the
                // device-fix point.
                showAskDialog(marker);
                return false;
            }
        });
    }

    /**
     * @Description:弹出确认对话框，将该点设置为书房位置
     * @param marker
     */
    private void showAskDialog(final Marker marker) {
        AlertDialog doalog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("设置当前点为书房位置")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The save is asynchronous; the address extras below come from the latest
                        // fix, not from the marker's coordinates.
                        requestSetting(marker.getPosition());
                        Intent data = new Intent();
                        if (MainApplication.currentLocation.getProvince() != null) {
                            data.putExtra("province", MainApplication.currentLocation.getProvince());
                        }
                        if (MainApplication.currentLocation.getCity() != null) {
                            data.putExtra("city", MainApplication.currentLocation.getCity());
                        }
                        if (MainApplication.currentLocation.getDistrict() != null) {
                            data.putExtra("district", MainApplication.currentLocation.getDistrict());
                        }

                        
                        // The result is kept until the save reply arrives; the activity stays open
                        // until then.
                        resultData = data;

                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        doalog.show();

    }

    /**
     * @Description:设置我的书房的经纬度
     */
    private void requestSetting(LatLng latlng) {

        try {
            // Sends the current study's libid with the point. If building the request throws
            // JSONException, the trace is printed, no reply ever arrives and the activity stays
            // open.
            apihelper.saveMyStudyLocation(AppUtility.getMyStudyMo().getLibid(), latlng.latitude, latlng.longitude);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onApiReturn(int handle, int success, String string) {
        super.onApiReturn(handle, success, string);
        // Only handle 164 is acted on here; success returns resultData and closes the activity,
        // while failure shows the server message and keeps it open for another try.
        if (handle == 164) {
            if (success == 1) {
                StringUtils.showMsg(this, string);
                setResult(RESULT_OK, resultData);
                finish();
            } else {
                StringUtils.showMsg(this, string);
            }
        }
    }

    @Override
    protected int getContainerView() {
        return R.layout.activity_mystudy_setting_map;
    }

    @Override
    public void onDestroy() {
        // The listener is unregistered and the client stopped before the map is destroyed, so no
        // new fix is delivered to a torn-down map.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
            // Nulling mapView makes onReceiveLocation return early if a fix is still delivered
            // afterwards.
            mapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_menu_left:
            finish();
            break;
        default:
            break;

        }
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or a map already destroyed in onDestroy ends the callback without
            // touching shared state.
            if (location == null || mapView == null)
                return;

            // Published before initMap runs, so by the time a marker can be tapped the dialog has
            // a non-null location to read the address from.
            MainApplication.currentLocation = location;
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                // 更新地图
                initMap(location);
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 更新地图位置和位置
     * 
     * @param location
     */
    private void initMap(BDLocation location) {

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location6);
        // Clearing first keeps exactly one marker on the map.
        baiduMap.clear();
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        OverlayOptions options1 = new MarkerOptions().position(ll).icon(markerIcon);
        baiduMap.addOverlay(options1);

        // 更新地图状态
        MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(ll, 14f);
        baiduMap.setMapStatus(mu);
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            LogUtil.e("SDKReceiver", "action: " + s);
            // The action string is matched against these two fixed values; any other action is
            // only logged.
            if (s.equals("permission check error")) {
                Toast.makeText(MyStudySettingMapActivity.this, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置",
                        Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(MyStudySettingMapActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
