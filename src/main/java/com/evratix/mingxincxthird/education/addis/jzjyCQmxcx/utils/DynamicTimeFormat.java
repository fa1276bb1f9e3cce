/*
 * A SimpleDateFormat whose format method picks a pattern for each date based on how far it is from
 * now. The formatted text is then inserted into the caller's pattern with String.format. Only
 * formatting changes; parsing still uses the constructor's "yyyy-MM-dd HH:mm".
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date format for the pull-refresh header. The pattern's %s is filled with "今天 HH:mm",
 * "昨天 HH:mm", "MM-dd HH:mm" (this year) or "yyyy-MM-dd".
 */
public class DynamicTimeFormat extends SimpleDateFormat {
	/**
	 * The pattern needs exactly one %s. With none, the date text is dropped, and a second
	 * specifier makes String.format throw.
	 */
	private String mFormat = "%s";

	public DynamicTimeFormat(String format) {
		super("yyyy-MM-dd HH:mm", Locale.CHINA);
		this.mFormat = format;
	}

	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else {
			// Days are counted by day of year within the same year. For example, day 45 now and
			// day 44 for the date gives 1, which shows "昨天". A future date gives a negative count
			// and falls through to "MM-dd HH:mm". The last day of the previous year shows as
			// "yyyy-MM-dd".
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "今天 HH:mm";
			} else if (days == 1) {
				pattern = "昨天 HH:mm";
			} else {
				pattern = "MM-dd HH:mm";
			}
		}
		String text = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		return toAppendTo.append(String.format(mFormat, text));
	}
}
