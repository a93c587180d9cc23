package com.renlavan.mylib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date strings: reformatting, today's date, its parts, and the dates 15 and 30 days earlier.
 */
public class DateUtils {

	private static final String DEFAULT_IN_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DEFAULT_OUT_FORMAT = "yyyy-MM-dd";

	/**
	 * Rewrites date from inFormat to outFormat. A date that does not parse comes back unchanged,
	 * null as "", so the result can always be compared.
	 */
	public static String changDateFormat(String date, String inFormat,
			String outFormat) {
		if (date == null) {
			return "";
		}
		try {
			Date d = new SimpleDateFormat(inFormat).parse(date);
			return new SimpleDateFormat(outFormat).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd". */
	public static String changDateFormat(String date) {
		return changDateFormat(date, DEFAULT_IN_FORMAT, DEFAULT_OUT_FORMAT);
	}

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	public static int getYear(String date, String format) {
		return getField(date, format, Calendar.YEAR);
	}

	/** The month 0-based (January = 0), as DatePickerDialog takes it. */
	public static int getMonth(String date, String format) {
		return getField(date, format, Calendar.MONTH);
	}

	public static int getDay(String date, String format) {
		return getField(date, format, Calendar.DAY_OF_MONTH);
	}

	/** The date 15 days before date, in the same format. */
	public static String getPre15Day(String date, String format) {
		return addDays(date, format, -15);
	}

	/** The date 30 days before date, in the same format. */
	public static String getPre30Day(String date, String format) {
		return addDays(date, format, -30);
	}

	/** A date that does not parse counts as today. */
	private static int getField(String date, String format, int field) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(format).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.get(field);
	}

	/** A date that does not parse counts as today. */
	private static String addDays(String date, String format, int days) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return sdf.format(c.getTime());
	}
}
