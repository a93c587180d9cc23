package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatus: the map's centre, zoom level and, for the status a
 * BaiduMap reports, the bounds of the area on screen.
 */
public class MapStatus {

	public final LatLng target;
	/** Zoom level; NaN in a status built without one, which then keeps the map's zoom. */
	public final float zoom;
	/** The area on screen; null in a status made with the Builder. */
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		this.bound = bound;
	}

	public static final class Builder {

		private LatLng target;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, Float.NaN, null);
		}
	}
}
