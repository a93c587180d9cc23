package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng share SDK's UMImage: an image to share, a bitmap or a drawable resource.
 */
public class UMImage {

	private final Bitmap bitmap;
	private final int resourceId;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.resourceId = 0;
	}

	public UMImage(Context context, int resourceId) {
		this.bitmap = null;
		this.resourceId = resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}
}
