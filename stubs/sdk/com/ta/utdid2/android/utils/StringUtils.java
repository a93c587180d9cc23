package com.ta.utdid2.android.utils;

/**
 * Stand-in for StringUtils of the utdid library shipped with the Alipay SDK.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
