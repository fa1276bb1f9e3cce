package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * "&oauth_token=..&oauth_token_secret=.." from the stored login, or "" when nobody is
	 * logged in. The leading "&" lets callers put it straight after "act=..".
	 */
	public static String getTokenString(Context context) {
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		String token = pref.getString("oauth_token", null);
		String secret = pref.getString("oauth_token_secret", null);
		if (TextUtils.isEmpty(token)) {
			return "";
		}
		return "&oauth_token=" + token + "&oauth_token_secret="
				+ (secret == null ? "" : secret);
	}

	public static void showToast(Context context, String text) {
		ToastUtils.show(context, text);
	}

	/**
	 * Formats a Unix time in seconds with the given pattern. Text that is not a number is
	 * returned unchanged.
	 */
	public static String parseUnixTime(String secs, String pattern) {
		if (secs == null) {
			return "";
		}
		try {
			long time = Long.parseLong(secs.trim());
			return new SimpleDateFormat(pattern).format(new Date(time * 1000));
		} catch (NumberFormatException e) {
			return secs;
		}
	}
}
