package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET requests whose replies come back to a Handler as Messages.
 * Offline, a waiting Thread is started and returned; it sends the request once the network is
 * back. Online, the request is sent at once and null is returned.
 */
public class NetDataHelper {
	private static final String TAG = "NetDataHelper";
	private static final String NET_ERROR = "访问网络失败，请检测网络设置！";

	/** How the reply's data is handed to the handler. */
	private static final int ARRAY = 0;
	private static final int OBJECT = 1;
	private static final int BOOLEAN = 2;

	private static RequestQueue queue;
	private static Context queueContext;

	/**
	 * code 0: what 1 with the data JSONArray, or what 2 when it is missing or empty.
	 * Otherwise what 0 with the server's msg or a network error text.
	 */
	public static Thread getJSONArray(Context context, Handler handler, String url) {
		return request(context, handler, url, ARRAY, 0, 1, 0, 2, false, 0);
	}

	/**
	 * As getJSONArray, and what 1 has arg1 = 1 (the caller starts its list again).
	 */
	public static Thread setDefault(Context context, Handler handler, String url) {
		return request(context, handler, url, ARRAY, 0, 1, 0, 2, false, 1);
	}

	/**
	 * As getJSONArray, for the lists whose success code is 1.
	 */
	public static Thread getJSONArray_1(Context context, Handler handler, String url) {
		return request(context, handler, url, ARRAY, 1, 1, 0, 2, false, 0);
	}

	public static Thread getJSONByVolleyArray(Context context, Handler handler, String url) {
		return request(context, handler, url, ARRAY, 0, 1, 0, 2, false, 0);
	}

	/**
	 * code 0: what 1 with the data JSONObject, or what 2 when there is none. Otherwise what 0.
	 */
	public static Thread getJSONObject(Context context, Handler handler, String url) {
		return request(context, handler, url, OBJECT, 0, 1, 0, 2, false, 0);
	}

	/**
	 * code 0: what 1 with the msg text (returnMsg) or Boolean.TRUE. Otherwise what 0 with a text.
	 */
	public static Thread getJSONBoolean(Context context, Handler handler, String url, boolean returnMsg) {
		return request(context, handler, url, BOOLEAN, 0, 1, 0, 0, returnMsg, 0);
	}

	/**
	 * code 0: okWhat with the data JSONObject. Otherwise errWhat with a text.
	 */
	public static Thread getJSON(Context context, Handler handler, String url, int okWhat, int errWhat, int mode) {
		return request(context, handler, url, OBJECT, 0, okWhat, errWhat, errWhat, false, 0);
	}

	private static Thread request(final Context context, final Handler handler, final String url,
								  final int type, final int okCode, final int okWhat, final int errWhat,
								  final int emptyWhat, final boolean returnMsg, final int arg1) {
		if (!IsNet.isNets(context)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					// Waits for the network; ends early when interrupted or when the screen that
					// asked has gone.
					while (!IsNet.isNets(context)) {
						if (isInterrupted() || (context instanceof Activity
								&& ((Activity) context).isFinishing())) {
							return;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							request(context, handler, url, type, okCode, okWhat, errWhat, emptyWhat, returnMsg, arg1);
						}
					});
				}
			};
			t.setDaemon(true);
			t.start();
			return t;
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						Message msg = handler.obtainMessage();
						if (json.optInt("code", -1) != okCode) {
							msg.what = errWhat;
							msg.obj = json.optString("msg");
						} else if (type == ARRAY) {
							JSONArray data = json.optJSONArray("data");
							if (data == null || data.length() == 0) {
								msg.what = emptyWhat;
							} else {
								msg.what = okWhat;
								msg.obj = data;
								msg.arg1 = arg1;
							}
						} else if (type == OBJECT) {
							JSONObject data = json.optJSONObject("data");
							if (data == null) {
								msg.what = emptyWhat;
								msg.obj = json.optString("msg");
							} else {
								msg.what = okWhat;
								msg.obj = data;
							}
						} else {
							msg.what = okWhat;
							msg.obj = returnMsg ? json.optString("msg") : Boolean.TRUE;
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "request failed: " + error);
				Message msg = handler.obtainMessage(errWhat);
				msg.obj = NET_ERROR;
				handler.sendMessage(msg);
			}
		});
		getQueue(context).add(jsonRequest);
		return null;
	}

	private static synchronized RequestQueue getQueue(Context context) {
		Context app = context.getApplicationContext();
		if (queue == null || queueContext != app) {
			queue = Volley.newRequestQueue(app);
			queueContext = app;
		}
		return queue;
	}
}
