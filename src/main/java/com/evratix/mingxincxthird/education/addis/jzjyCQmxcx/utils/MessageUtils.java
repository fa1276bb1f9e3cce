/*
 * Asks the server to text a verification code to a phone, fetching the sub-server host from the
 * main server first when none is known. One shared instance and one static HTTP client with a
 * 10-second timeout serve every call, and getInstance swaps in the caller's context each time. The
 * reply, or a failure text, is shown as a toast.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyUrlRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 短信验证码：请求服务器发送验证码，并记下发送时间（currentTime，秒）供倒计时使用
 */
public class MessageUtils {
	private static final String TAG = "MessageUtils";
	private static MessageUtils instance;
	private static AsyncHttpClient client = new AsyncHttpClient();
	private Context mContext;

	static {
		client.setTimeout(10 * 1000);
	}

	private MessageUtils(Context context) {
		mContext = context;
	}

	public static MessageUtils getInstance(Context context) {
		if (instance == null) {
			instance = new MessageUtils(context);
		}
		// The context is replaced on every call, so the intent lookups and toasts below use the
		// latest caller's context.
		instance.mContext = context;
		return instance;
	}

	/**
	 * Asks the server to send a code to phone. The reply's msg is shown as a toast.
	 */
	public void AskServiceMesg(final String phone, final String idcard) {
		// 首次使用尚未取得子服务器地址：先向主服务器取地址（同登录），再发送验证码
		boolean byUrl = mContext instanceof Activity && !TextUtils.isEmpty(((Activity) mContext).getIntent().getStringExtra("url"));
		// With no known host and no url extra there is no sub-server to post to. After the host is
		// saved the method calls itself, and that second pass takes the send path once
		// ChuYouApp.getHost no longer returns null.
		if (ChuYouApp.getHost() == null && !byUrl) {
			final Context context = mContext;
			RequestParams params = new RequestParams();
			params.put("account", phone);
			params.put("opertype", 0);
			params.put("edition", "android");
			// The handler runs on the main thread, so the toast and the recursive call happen
			// there. what 0 carries the main server's JSON reply; any other what carries a text.
			MyUrlRequest.GoMainServer(params, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						JSONObject result = (JSONObject) msg.obj;
						PreferenceUtil.getInstance(context).saveString("host", result.optString("sub_server_host"));
						PreferenceUtil.getInstance(context).saveString("System_Name", result.optString("sub_server_name"));
						ChuYouApp.setHost(result.optString("sub_server_host"));
						// mContext is put back because getInstance may have been called with
						// another context while the main server was answering.
						mContext = context;
						AskServiceMesg(phone, idcard);
					} else {
						ToastUtils.show(context, msg.obj.toString());
					}
				}
			});
			return;
		}
		String url = MyConfig.REGISTER_VER_URL();
		// 找回密码时子服务器地址由上一页传入（此时可能尚未登录过）
		if (mContext instanceof Activity) {
			String host = ((Activity) mContext).getIntent().getStringExtra("url");
			if (!TextUtils.isEmpty(host)) {
				url = host + url.substring(String.valueOf(ChuYouApp.getHost()).length());
			}
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("idcard", idcard);
		// The time is saved before the request goes out, so it marks the attempt even when sending
		// then fails.
		PreferenceUtil.getInstance(mContext).saveString("currentTime", TimeUtils.getCurrentTimeNew());
		final Context context = mContext;
		// The callbacks use the context captured just above rather than mContext, which later
		// calls may change.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody, "UTF-8"));
					ToastUtils.show(context, result.optString("msg"));
				} catch (JSONException | UnsupportedEncodingException e) {
					Log.e(TAG, "bad reply", e);
					ToastUtils.show(context, "验证码发送失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.show(context, "访问网络失败，请检测网络设置！");
			}
		});
	}
}
