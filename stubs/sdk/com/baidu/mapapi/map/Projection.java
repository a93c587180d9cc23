package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Projection: converts between map points and screen pixels of
 * the map view. Spherical Mercator as Baidu scales it: 2^(18 - zoom) metres per pixel, with the
 * map's target at the view's centre.
 */
public class Projection {

	private static final double EARTH_RADIUS = 6378137.0;
	private static final double MAX_LATITUDE = 85.05112878;

	private final double centerX;
	private final double centerY;
	private final double metresPerPixel;
	private final int width;
	private final int height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.centerX = mercatorX(target.longitude);
		this.centerY = mercatorY(target.latitude);
		this.metresPerPixel = Math.pow(2, 18 - zoom);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng point) {
		double x = width / 2.0 + (mercatorX(point.longitude) - centerX) / metresPerPixel;
		double y = height / 2.0 - (mercatorY(point.latitude) - centerY) / metresPerPixel;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = centerX + (point.x - width / 2.0) * metresPerPixel;
		double y = centerY - (point.y - height / 2.0) * metresPerPixel;
		double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
		double longitude = Math.toDegrees(x / EARTH_RADIUS);
		return new LatLng(latitude, longitude);
	}

	private static double mercatorX(double longitude) {
		return EARTH_RADIUS * Math.toRadians(longitude);
	}

	private static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + lat / 2));
	}
}
