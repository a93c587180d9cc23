package com.renlavan.book.share;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: the start-up work (the image loader, the location client) and the
 * instance the static helpers take their context from. The location client's listener keeps
 * the last location in currentLocation for the screens that compute with it.
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	public static LocationClient mLocationClient;

	public static BDLocation currentLocation;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					currentLocation = location;
				}
			}
		});
	}
}
