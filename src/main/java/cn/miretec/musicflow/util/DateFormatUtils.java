/*
 * Formats the current time, or a given Date, as text using a pattern with the default locale and
 * time zone. currentTimestamp fixes the pattern to the date plus 24-hour time.
 */
package cn.miretec.musicflow.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
	public static String currentTimestamp() {
		return formatCurrentTime("yyyy-MM-dd HH:mm:ss");
	}

	public static String formatCurrentTime(String pattern) {
		return formatDate(new Date(), pattern);
	}

	public static String formatDate(final Date date, final String pattern) {
		// A new formatter is made on each call, because one SimpleDateFormat instance must not be
		// used from several threads at once.
		final DateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
}
