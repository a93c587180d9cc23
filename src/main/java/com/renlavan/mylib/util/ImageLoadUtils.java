package com.renlavan.mylib.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renlavan.book.share.R;

/**
 * The display options every list and detail screen uses with Universal Image Loader.
 */
public class ImageLoadUtils {

	private static DisplayImageOptions options;

	/**
	 * Cached in memory and on disk; R.drawable.no_img when the url is empty or loading fails.
	 */
	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.no_img)
					.showImageOnFail(R.drawable.no_img)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
}
