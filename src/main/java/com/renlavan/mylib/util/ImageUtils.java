package com.renlavan.mylib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.renlavan.book.share.push.Utils;

/**
 * Bitmaps from drawables and from the crop screen's result, and where a picture is written.
 */
public class ImageUtils {

	/**
	 * The bitmap a drawable shows (e.g. a loaded cover for sharing); null when there is none.
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Full path of the picture file fileName (see Utils.initImagePath).
	 */
	public static String initImagePath(Context context, String fileName) {
		return Utils.initImagePath(context, fileName);
	}

	/**
	 * Shows the crop result in imageView and returns it as PNG bytes. The picture comes from the
	 * result's "data" extra (crop with return-data), else from the file at filePath; null when
	 * neither holds one.
	 */
	public byte[] setImageToView(Context context, Intent data, ImageView imageView,
			String filePath) {
		Bitmap photo = null;
		Bundle extras = data.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
		}
		if (photo == null && filePath != null) {
			photo = BitmapFactory.decodeFile(filePath);
		}
		if (photo == null) {
			return null;
		}
		imageView.setImageBitmap(photo);
		return FileUtils.Bitmap2Bytes(photo);
	}
}
