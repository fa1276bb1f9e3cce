/*
 * Keeps process-wide state in static fields: the sub-server host read from preferences, the
 * current user loaded lazily through UserSqlHelper, a server clock, the open activities and the
 * network state. onCreate runs before any activity and sets instance; getMy and loginOut need
 * instance to reach the database. A connectivity broadcast calls updateNetState, which shows or
 * hides every registered banner view. Setting a host, or finding a saved one at startup, fetches
 * the server time, and the first successful fetch starts a one-second ticking timer.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.danikula.videocache.HttpProxyCacheServer;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api.Api;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db.UserSqlHelper;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception.UserDataInvalidException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.WiFiUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.apache.http.Header;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用入口：保存子服务器地址、当前用户、服务器时间、打开的界面和网络状态
 */
public class ChuYouApp extends Application {
	private static final String TAG = "ChuYouApp";

	private static ChuYouApp instance;
	private static String host;
	private static User my;
	private static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	private static HttpProxyCacheServer proxy;
	private static Timer timer;
	private static AsyncHttpClient client;

	/**
	 * 服务器时间（秒），取到后每秒加一
	 */
	public static long systime;

	private ArrayList<WeakReference<LinearLayout>> netViews = new ArrayList<WeakReference<LinearLayout>>();
	/**
	 * Starts as NETWORK_NO until updateNetState runs in onCreate.
	 */
	private String netState = ALL_NUM.NETWORK_NO;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// my is reset so that the first getMy reloads it from the database.
		my = null;
		allActivity.clear();
		// Disk cache is 50 * 1024 * 1024 = 52428800 bytes, and LIFO order loads the newest request
		// first; worker threads run two below normal priority.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build());
		host = PreferenceUtil.getInstance(this).getString("host", null);
		updateNetState();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateNetState();
			}
		};
		// From Android 13, a receiver registered at runtime must state whether it is exported;
		// this one is not exported, so other apps cannot send it broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// Without a saved host, no time request is sent until setHost is called.
		if (host != null) {
			getSystime();
		}
	}

	public static ChuYouApp getInstance() {
		return instance;
	}

	/**
	 * 子服务器地址，形如 "http://authority/"；未知时为 null
	 */
	public static String getHost() {
		return host;
	}

	public static void setHost(String newHost) {
		host = newHost;
		getSystime();
	}

	/**
	 * 当前登录用户；内存中没有时从数据库读取，都没有返回 null
	 */
	public static User getMy() {
		// Before onCreate, instance is null, and null is returned without touching the database. A
		// UserDataInvalidException also returns null, and my stays null, so the next call reads
		// the database again.
		if (my == null && instance != null) {
			try {
				my = UserSqlHelper.getInstance(instance).getLoginedUser();
			} catch (UserDataInvalidException e) {
				return null;
			}
		}
		return my;
	}

	public static void setMy(User user) {
		my = user;
	}

	public Api.Oauth getOauth() {
		// Api.getInstance is called with the current host, which may be null, and an empty second
		// entry; its return value is not used.
		Api.getInstance(this, true, new String[]{host, ""});
		return new Api.Oauth();
	}

	public static ArrayList<Activity> getAllActivity() {
		// Finished or destroyed activities are pruned on every read, so callers get the live list
		// itself, not a copy.
		Iterator<Activity> it = allActivity.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
		return allActivity;
	}

	public void saveActivity(Activity activity) {
		// An activity saved twice is stored only once.
		if (!allActivity.contains(activity)) {
			allActivity.add(activity);
		}
	}

	/**
	 * 关闭保存的所有界面。登录信息已从数据库清除时（退出登录）同时丢掉内存中的用户
	 */
	public static void loginOut() {
		// Activities already finishing are skipped, and the list is emptied afterwards whatever
		// their state.
		for (Activity a : allActivity) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		allActivity.clear();
		if (my != null && instance != null) {
			try {
				// This is only a check: if the database still returns a logged-in user, my is
				// kept; only a UserDataInvalidException clears it.
				UserSqlHelper.getInstance(instance).getLoginedUser();
			} catch (UserDataInvalidException e) {
				my = null;
			}
		}
	}

	/**
	 * 向服务器取时间（Base64编码的秒数），取到后用一个计时器每秒加一；返回当前值
	 */
	public static long getSystime() {
		if (host == null) {
			return systime;
		}
		// One client is created and reused by every later fetch, with a 10 * 1000 = 10000 ms
		// timeout.
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(10 * 1000);
		}
		client.get(MyConfig.SYSTEM_TIME(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody, "UTF-8"));
					String data = result.optString("data");
					// The data field is Base64 text of a seconds count, trimmed before parsing.
					// Any JSON, decode or number error is logged and leaves systime unchanged.
					systime = Long.valueOf(new String(Base64.decode(data, Base64.DEFAULT)).trim());
					startTimer();
				} catch (Exception e) {
					Log.e(TAG, "systime " + e.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e(TAG, "systime failed " + error);
			}
		});
		// The request is asynchronous, so this returns systime as it was before the fetch
		// completes.
		return systime;
	}

	private static synchronized void startTimer() {
		// Only the first successful fetch creates a timer. Later fetches overwrite systime, and
		// the same timer keeps adding one each second from there.
		if (timer != null) {
			return;
		}
		// The timer thread is a daemon, so it does not keep the process alive. Its first tick
		// comes 1000 ms after scheduling.
		timer = new Timer("systime", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				systime++;
			}
		}, 1000, 1000);
	}

	public static HttpProxyCacheServer getProxy(Context context) {
		if (proxy == null) {
			// Because the application context is used, any Context can be passed, and the first
			// caller's activity is not held.
			proxy = new HttpProxyCacheServer(context.getApplicationContext());
		}
		return proxy;
	}

	/**
	 * 登记界面上的网络提示条：无网络时显示，有网络时隐藏
	 */
	public void setNetState(LinearLayout view) {
		if (view == null) {
			return;
		}
		// Views are held weakly, so a banner from a closed screen can be collected; cleared
		// references are dropped in updateNetState.
		netViews.add(new WeakReference<LinearLayout>(view));
		view.setVisibility(ALL_NUM.NETWORK_NO.equals(netState) ? View.VISIBLE : View.GONE);
	}

	private void updateNetState() {
		// No network is checked first, then Wi-Fi versus mobile. Only NETWORK_NO makes the banners
		// visible.
		if (!IsNet.isNets(this)) {
			netState = ALL_NUM.NETWORK_NO;
		} else if (WiFiUtils.isWifi(this)) {
			netState = ALL_NUM.NETWORK_OK_ISWIFI;
		} else {
			netState = ALL_NUM.NETWORK_OK_ISMOBILE;
		}
		int visibility = ALL_NUM.NETWORK_NO.equals(netState) ? View.VISIBLE : View.GONE;
		Iterator<WeakReference<LinearLayout>> it = netViews.iterator();
		while (it.hasNext()) {
			LinearLayout view = it.next().get();
			if (view == null) {
				it.remove();
			} else {
				view.setVisibility(visibility);
			}
		}
	}
}
