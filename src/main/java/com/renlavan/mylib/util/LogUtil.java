/*
 * Debug logging helpers that write each message to Logcat and append its AES-encrypted Base64 form
 * to a file through FileUtils, followed by the signed-in user's id. Any failure is printed and
 * swallowed.
 */
package com.renlavan.mylib.util;

import android.util.Log;

import com.renlavan.book.share.push.AESUtil;

public class LogUtil {
	/**
	 * Public and mutable, so callers can turn off all three methods at runtime.
	 */
	public static boolean isDebug = true;
	private static final String KEY="YOUR_LOG_AES_KEY";
	public static void e(String tag, String text) {
		if (isDebug) { 
			try {
				String encryptmsg=AESUtil.getInstance(KEY).encryptBase64(text);
				Log.e(tag, text);
				if (AppUtility.user != null) {
					// The id is appended after encryption and after the Logcat call, so it stays
					// readable in the file only.
					encryptmsg += AppUtility.user.getUserId();
				}
				FileUtils.writeFile(encryptmsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void i(String tag, String txt) {
		if (isDebug) { 
			try {
				String encryptmsg=AESUtil.getInstance(KEY).encryptBase64(txt);
				Log.i(tag, encryptmsg);
				if (AppUtility.user != null) {
					encryptmsg += AppUtility.user.getUserId();
				}
				FileUtils.writeFile(encryptmsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void w(String tag, String txt) {
		if (isDebug){ 
			try {
				String encryptmsg=AESUtil.getInstance(KEY).encryptBase64(txt);
				Log.w(tag, encryptmsg);
				if (AppUtility.user != null) {
					encryptmsg += AppUtility.user.getUserId();
				}
				FileUtils.writeFile(encryptmsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
