package com.baidu.mapapi.map;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: a renderer stand-in that draws nothing. It keeps its
 * markers, the info window shown, the map status (centre and zoom; the bounds follow from the
 * view's size), the device position and its listeners. Status changes call the status listener at
 * once; performMarkerClick, performMapClick and performInfoWindowClick stand in for taps.
 */
public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	// The SDK's first view: Beijing at zoom 12.
	private LatLng target = new LatLng(39.914935, 116.403119);
	private float zoom = 12f;
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private OnMapStatusChangeListener statusListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(View view) {
		this.view = view;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newOverlay();
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * Removes every marker and the info window.
	 */
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		}
		if (statusListener != null) {
			MapStatus status = getMapStatus();
			statusListener.onMapStatusChangeStart(status);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	/**
	 * Nothing is drawn, so the change is made at once, as setMapStatus does.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		Projection projection = getProjection();
		LatLngBounds bound = new LatLngBounds.Builder()
				.include(projection.fromScreenLocation(new Point(0, 0)))
				.include(projection.fromScreenLocation(new Point(width(), height())))
				.build();
		return new MapStatus(target, zoom, bound);
	}

	public Projection getProjection() {
		return new Projection(target, zoom, width(), height());
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on a marker. */
	public void performMarkerClick(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	/** A tap on the map away from markers. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** A tap on the info window shown. */
	public void performInfoWindowClick() {
		if (infoWindow != null && infoWindow.listener != null) {
			infoWindow.listener.onInfoWindowClick();
		}
	}

	// Before the view is laid out, the map counts as filling the screen.
	private int width() {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
	}

	private int height() {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
	}
}
