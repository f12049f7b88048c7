/*
 * Formats timestamps as short labels relative to a captured today: time only for today, month-day
 * for other days this year, two-digit year otherwise, with 昨天 or 前天 for one or two days back. Both
 * methods share that today, captured on first use and never refreshed.
 */
package cn.tormero.android.portable.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeFormatter {
	/**
	 * -1 means not yet captured; either method fills both fields from the default time zone.
	 */
	private static int cachedYear = -1;
	private static int cachedDayOfYear = -1;

	public static String formatDate(final long timestampLocalTimeZone) {
		if (cachedYear == -1) {
			Calendar calendar = Calendar.getInstance();
			cachedYear = calendar.get(Calendar.YEAR);
			cachedDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		}

		Calendar calendarGmt0 = Calendar.getInstance();
		calendarGmt0.setTimeInMillis(timestampLocalTimeZone);
		// Fields are read in GMT+00:00, while today was taken in the default zone.
		calendarGmt0.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		int year = calendarGmt0.get(Calendar.YEAR);
		int dayOfYear = calendarGmt0.get(Calendar.DAY_OF_YEAR);
		String format = "HH:mm";
		if (year != cachedYear) {
			format = "yy-MM-dd";
		} else if (dayOfYear != cachedDayOfYear) {
			format = "MM-dd";
		}
		Date date = calendarGmt0.getTime();
		String timeStr = new SimpleDateFormat(format, Locale.CHINA)
				.format(date);
		// Replaces the text entirely; with today as day 100, day 99 gives 昨天 and day 98 gives 前天.
		// On January 1 or 2, days from the previous year fail the year check and keep yy-MM-dd.
		if (year == cachedYear && dayOfYear == cachedDayOfYear - 1) {
			timeStr = "昨天";
		} else if (year == cachedYear && dayOfYear == cachedDayOfYear - 2) {
			timeStr = "前天";
		}
		return timeStr;
	}

	public static String formatDateTime(final long timestampLocalTimeZone) {
		if (cachedYear == -1) {
			Calendar calendar = Calendar.getInstance();
			cachedYear = calendar.get(Calendar.YEAR);
			cachedDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		}

		Calendar calendarGmt0 = Calendar.getInstance();
		calendarGmt0.setTimeInMillis(timestampLocalTimeZone);
		calendarGmt0.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		int year = calendarGmt0.get(Calendar.YEAR);
		int dayOfYear = calendarGmt0.get(Calendar.DAY_OF_YEAR);
		String format;
		if (year != cachedYear) {
			format = "yy-MM-dd HH:mm";
		} else if (dayOfYear != cachedDayOfYear) {
			format = "MM-dd HH:mm";
		} else {
			if (dayOfYear == cachedDayOfYear - 1) {
				format = "HH:mm";
			} else if (dayOfYear == cachedDayOfYear - 2) {
				format = "HH:mm";
			} else {
				format = "HH:mm";
			}
		}
		Date date = calendarGmt0.getTime();
		String timeStr = new SimpleDateFormat(format, Locale.CHINA)
				.format(date);
		// Here the label is a prefix, so day 99 with today day 100 gives 昨天 followed by MM-dd
		// HH:mm.
		if (year == cachedYear && dayOfYear == cachedDayOfYear - 1) {
			timeStr = "昨天 " + timeStr;
		} else if (year == cachedYear && dayOfYear == cachedDayOfYear - 2) {
			timeStr = "前天 " + timeStr;
		}
		
		return timeStr;
	}

}
