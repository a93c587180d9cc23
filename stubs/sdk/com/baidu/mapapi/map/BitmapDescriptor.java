package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or info window, kept as
 * the drawable resource id or the view it was made from (nothing is rendered).
 */
public class BitmapDescriptor {

	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** The view this image was made from, or null for a resource image. */
	public View getView() {
		return view;
	}
}
