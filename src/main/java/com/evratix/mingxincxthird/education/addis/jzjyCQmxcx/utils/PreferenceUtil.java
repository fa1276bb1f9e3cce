/*
 * Wraps one private SharedPreferences file in a shared instance with typed save, read and remove
 * calls, plus a flag for video playback without WIFI. getInstance ties the instance to an
 * application context and rebuilds it when that context changes. Every write commits before
 * returning, so a read right after a save sees the new value.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;

/**
 * The app's settings store (login, tokens, host ...), file MyConfig.PREFERENCE_NAME.
 */
public class PreferenceUtil {
	private static final String NOT_WIFI_PLAY = "open_not_wifi_play_video";
	private static PreferenceUtil instance;
	private Context appContext;
	private SharedPreferences sp;

	private PreferenceUtil(Context context) {
		appContext = context;
		sp = context.getSharedPreferences(MyConfig.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		Context app;
		try {
			app = context.getApplicationContext();
		} catch (NullPointerException e) {
			// An Activity's field initialisers run before it is attached (OwnerQaActivity's
			// paths): use the application then.
			app = instance != null ? instance.appContext : com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp.getInstance();
		}
		// When no application context can be found, the given context is used as it is.
		if (app == null) {
			app = context;
		}
		// Rebuilding on a changed context keeps sp tied to the context that opened it. While the
		// application context stays the same, the same instance is returned each time.
		if (instance == null || instance.appContext != app) {
			instance = new PreferenceUtil(app);
		}
		return instance;
	}

	public void saveString(String key, String value) {
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		sp.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	/**
	 * Whether the user allowed video playback without WIFI.
	 */
	public boolean isOpenNotWifiPlayVideo() {
		// Defaults to false, and setOpenNotWifiPlayVideo only ever stores true.
		return sp.getBoolean(NOT_WIFI_PLAY, false);
	}

	public void setOpenNotWifiPlayVideo() {
		saveBoolean(NOT_WIFI_PLAY, true);
	}
}
