package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

/**
 * Cache of server replies keyed by request url. It has its own store, so clearing it never
 * touches the login kept by PreferenceUtil.
 */
public class CacheSpUtils {
	private static final String CACHE_NAME = "cache_url_data";

	private static SharedPreferences getSp(Context context) {
		// context is null when a reply lands after its screen closed
		Context app = context == null ? ChuYouApp.getInstance() : context.getApplicationContext();
		return app.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	public static void setCacheByString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	/**
	 * The cached text, or "" when nothing is cached under key.
	 */
	public static String getCacheByString(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	/**
	 * Sends what 1 to handler at once. obj is the cached JSONArray, "" when nothing is cached,
	 * or the cached text itself when it is not an array.
	 */
	public static void getCacheByJSONArray(Context context, Handler handler, String key) {
		String str = getCacheByString(context, key);
		Message msg = handler.obtainMessage(1);
		msg.obj = str;
		if (!str.isEmpty()) {
			try {
				msg.obj = new JSONArray(str);
			} catch (JSONException e) {
				msg.obj = str;
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * Size of the reply cache plus the image disk cache, e.g. "1.2MB".
	 */
	public static String getCacheSize(Context context) {
		long size = 0;
		for (Map.Entry<String, ?> e : getSp(context).getAll().entrySet()) {
			try {
				size += e.getKey().getBytes("UTF-8").length;
				size += String.valueOf(e.getValue()).getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited() && loader.getDiskCache() != null) {
			size += dirSize(loader.getDiskCache().getDirectory());
		}
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
	}

	private static long dirSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? dirSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * Clears the reply cache and the image caches, then tells handler.
	 */
	public static void clearAll(Context context, Handler handler) {
		cliearCache(context);
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * Clears the reply cache only.
	 */
	public static void cliearCache(Context context) {
		getSp(context).edit().clear().commit();
	}

	/**
	 * Removes the logged-in user's keys from the settings store. username and host are kept.
	 */
	public static void cliearPrefer(Context context) {
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		String[] keys = {"oauth_token", "oauth_token_secret", "uid", "face_id", "face_img",
				"company_id", "mustRegisterFace"};
		for (String key : keys) {
			pref.remove(key);
		}
	}
}
