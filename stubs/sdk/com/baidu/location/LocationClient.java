package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: a device stand-in with no GPS or network.
 * start() and requestLocation() hand every registered listener, on the main thread, a BDLocation
 * read from the app's default SharedPreferences: "stub.location.latitude" and
 * "stub.location.longitude" (decimal strings, bd09ll), "stub.location.province",
 * "stub.location.city", "stub.location.district" and "stub.location.address", and the device's
 * heading "stub.location.direction" (degrees clockwise). Unset keys give a fixed point in Jinan
 * and heading 0.
 */
public class LocationClient {

	public static final String PREF_LATITUDE = "stub.location.latitude";
	public static final String PREF_LONGITUDE = "stub.location.longitude";
	public static final String PREF_PROVINCE = "stub.location.province";
	public static final String PREF_CITY = "stub.location.city";
	public static final String PREF_DISTRICT = "stub.location.district";
	public static final String PREF_ADDRESS = "stub.location.address";
	public static final String PREF_DIRECTION = "stub.location.direction";

	/** Accuracy radius, in metres, given to every fix. */
	private static final float RADIUS = 30f;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Starts the client and posts one fix. Starting a started client does nothing.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Posts one more fix while the client is started.
	 */
	public void requestLocation() {
		if (started) {
			handler.post(deliver);
		}
	}

	private BDLocation readLocation() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(prefs.getString(PREF_LATITUDE, "36.6512")));
		location.setLongitude(Double.parseDouble(prefs.getString(PREF_LONGITUDE, "117.1201")));
		location.setRadius(RADIUS);
		location.setDirection(Float.parseFloat(prefs.getString(PREF_DIRECTION, "0")));
		// Like the SDK, the address parts come only when the option asks for them.
		if (option.isNeedAddress) {
			location.setProvince(prefs.getString(PREF_PROVINCE, "山东省"));
			location.setCity(prefs.getString(PREF_CITY, "济南市"));
			location.setDistrict(prefs.getString(PREF_DISTRICT, "历下区"));
			location.setAddrStr(prefs.getString(PREF_ADDRESS, "山东省济南市历下区泉城路"));
		}
		return location;
	}
}
