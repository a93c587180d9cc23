package com.renlavan.mylib.util;

import java.util.Collection;

/**
 * Emptiness checks for strings and collections, and the sale discount picked from a list.
 */
public class CommonUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * The discount of a list entry: "n折" gives n, "原价" (full price) and anything else give 0,
	 * the value sent when no discount applies.
	 */
	public static int getDisCount(String text) {
		if (text != null && text.endsWith("折")) {
			try {
				return Integer.parseInt(text.substring(0, text.length() - 1)
						.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
