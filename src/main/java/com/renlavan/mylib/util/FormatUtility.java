package com.renlavan.mylib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times for display. A time string is either milliseconds since 1970 or "yyyy-MM-dd HH:mm:ss"
 * (also "yyyy-MM-dd").
 */
public class FormatUtility {

	private static final String[] INPUT_FORMATS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd" };

	public static String dateFormat(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/** A time string as "yyyy-MM-dd HH:mm". */
	public static String stringtoDateString(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** A time string as "yyyy-MM-dd". */
	public static String stringtoDateStringInDay(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/**
	 * A string that is no time comes back unchanged, null as "".
	 */
	private static String format(String time, String outFormat) {
		if (time == null) {
			return "";
		}
		String text = time.trim();
		if (text.length() > 0 && text.matches("\\d+")) {
			return dateFormat(Long.parseLong(text), outFormat);
		}
		for (String inFormat : INPUT_FORMATS) {
			try {
				Date date = new SimpleDateFormat(inFormat).parse(text);
				return new SimpleDateFormat(outFormat).format(date);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return time;
	}
}
