package com.pelsano.parking.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

	/** Whole minutes from the second date to the first. */
	public static int minutesBetweenDates(Date later, Date earlier) {
		// Integer division truncates toward zero: 90 s gives 1, and -90 s gives -1.
		return (int) ((later.getTime() - earlier.getTime()) / 60000);
	}

	/** Milliseconds since the epoch of a date in the given pattern; 0 when it does not parse. */
	public static long getLongDateToString(String date, String pattern) {
		Date d = parseDate(date, pattern);
		// A failed parse yields 0, so getDatePlus then counts from the epoch.
		return d == null ? 0 : d.getTime();
	}

	/** The date, or null when it does not parse. */
	public static Date parseDate(String date, String pattern) {
		try {
			// A new SimpleDateFormat is made per call, since instances are not thread-safe and
			// must not be shared.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The date plus the given seconds, in the pattern ("yyyy-MM-dd HH:mm" when null). */
	public static String getDatePlus(String date, String pattern, long seconds) {
		String p = pattern == null ? DEFAULT_PATTERN : pattern;
		// Seconds are turned into milliseconds as a long; 3600 seconds added to 10:30 gives 11:30
		// in the default pattern.
		return formatDate(new Date(getLongDateToString(date, p) + seconds * 1000), p);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
