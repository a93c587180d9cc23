package com.renlavan.book.share.push;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Device helpers: keyboard, ids, push binding, manifest meta-data, picture files.
 */
public class Utils {

	/** File name of the study's head photo. */
	public static String headPhoto = "head_photo.png";
	/** File name of a background or cover photo. */
	public static String backgroudPhoto = "backgroud_photo.png";
	/** File name of a photo of a book for sale. */
	public static String salePic = "sale_pic.png";

	/**
	 * Default-preferences key that PushManager.startWork sets to "ok" once the device is bound
	 * to the push service.
	 */
	private static final String PREF_BIND_FLAG = "bind_flag";

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** Whether the device is already bound to the push service. */
	public static boolean hasBind(Context context) {
		return "ok".equals(PreferenceManager.getDefaultSharedPreferences(
				context).getString(PREF_BIND_FLAG, null));
	}

	/**
	 * The application's meta-data value for key in the manifest; null when absent.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The file path behind a file: Uri, or a content: Uri of the media store; null otherwise.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] proj = { MediaStore.MediaColumns.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null,
					null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * The SIM's phone number; null when the device does not tell it.
	 */
	public static String getPhoneNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Full path of the picture file fileName in the app's pictures folder on external storage
	 * (the internal files folder when there is none); the folder is created if needed.
	 */
	public static String initImagePath(Context context, String fileName) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName).getAbsolutePath();
	}
}
