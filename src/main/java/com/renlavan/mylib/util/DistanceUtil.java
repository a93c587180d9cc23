package com.renlavan.mylib.util;

/**
 * Distances (in metres) as display text, and the map zoom level that shows a given distance.
 */
public class DistanceUtil {

	/**
	 * Baidu map zoom levels 3 to 19 and the length in metres of the map's scale bar at each; the
	 * visible map spans a few scale bars.
	 */
	private static final float[] ZOOM_LEVELS = { 19, 18, 17, 16, 15, 14, 13,
			12, 11, 10, 9, 8, 7, 6, 5, 4, 3 };
	private static final double[] SCALE_METRES = { 20, 50, 100, 200, 500,
			1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000,
			500000, 1000000, 2000000 };

	/**
	 * "800m" below one kilometre, otherwise "1.2km". A missing distance (NaN) gives "".
	 */
	public static String getDistance(double distance) {
		if (Double.isNaN(distance)) {
			return "";
		}
		if (distance < 1000) {
			return Math.round(distance) + "m";
		}
		return String.format("%.1fkm", distance / 1000);
	}

	/**
	 * The largest zoom level at which four scale bars cover the distance from the centre, so
	 * a point that far away is still on screen; 3 for anything farther.
	 */
	public static float getZoomByDistance(double distance) {
		for (int i = 0; i < SCALE_METRES.length; i++) {
			if (SCALE_METRES[i] * 4 >= distance) {
				return ZOOM_LEVELS[i];
			}
		}
		return ZOOM_LEVELS[ZOOM_LEVELS.length - 1];
	}
}
