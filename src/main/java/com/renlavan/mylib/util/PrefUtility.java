package com.renlavan.mylib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.renlavan.book.share.MainApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The app's settings (site url, saved login, user name list, metadata config), kept in the
 * default SharedPreferences of the application.
 */
public class PrefUtility {

	/** Key of the id made up once when the device gives no ANDROID_ID. */
	private static final String KEY_DEVICE_ID = "device.id";

	private static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(MainApplication
				.getInstance());
	}

	public static String get(String key, String def) {
		return getPrefs().getString(key, def);
	}

	/**
	 * A copy of the stored set, empty when the key is absent; callers may change it and put it
	 * back.
	 */
	public static Set<String> get(String key) {
		Set<String> values = getPrefs().getStringSet(key, null);
		if (values == null) {
			return new HashSet<String>();
		}
		return new HashSet<String>(values);
	}

	public static void put(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}

	public static void put(String key, Set<String> values) {
		getPrefs().edit().putStringSet(key, new HashSet<String>(values))
				.commit();
	}

	/**
	 * The device's ANDROID_ID. Without one, a random id is made once and kept in the settings, so
	 * the value stays the same on this install.
	 */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(MainApplication.getInstance()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = get(KEY_DEVICE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				put(KEY_DEVICE_ID, id);
			}
		}
		return id;
	}
}
