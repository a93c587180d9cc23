package com.renlavan.mylib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parsing of the server's values.
 */
public class ParseUtility {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A server time "yyyy-MM-dd HH:mm:ss"; null when it is absent or not in that form.
	 */
	public static Date parseTime(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
