package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Now in Unix seconds, as text.
	 */
	public static String getCurrentTimeNew() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Milliseconds as "yyyy-MM-dd HH:mm".
	 */
	public static String MyFormatTime3(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
