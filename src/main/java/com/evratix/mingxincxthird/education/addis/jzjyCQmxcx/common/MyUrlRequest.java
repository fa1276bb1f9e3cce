/*
 * Sends requests to the main server and to the exam endpoints through one shared async HTTP client
 * with a 10 second timeout, and reports each result to the caller's Handler as a Message. Most
 * calls wrap their response in ReplyHandler, which parses the body as JSON and passes it to
 * onReply, or calls onError on a network or parse failure. getApkDownload passes the raw text
 * instead. Each method uses its own what codes for success and failure, so the Handler must switch
 * on the codes of the method it called. The exam and signing endpoints get the session token
 * appended.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.global.ChuYouApp;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 主服务器和部分子服务器接口的请求，结果以Message(what, obj)发给调用方的Handler
 */
public class MyUrlRequest {
	private static final String TAG = "MyUrlRequest";
	private static final String NET_ERROR = "访问网络失败，请检测网络设置！";
	private static final String MAIN_SERVER_HOST = MyConfig.DEFAULT_URL_ + "/index.php?app=api&mod=MainServer&act=getHost";
	private static final String MAIN_SERVER_CONF = MyConfig.DEFAULT_URL_ + "/index.php?app=api&mod=MainServer&act=getAppConfInfo";

	/**
	 * Shared by every request; the static block sets its timeout once, before the first use.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 10 seconds, given in milliseconds.
		client.setTimeout(10 * 1000);
	}

	/**
	 * 获取子服务器地址：成功 what 0, obj = data；失败 what -1, obj = 提示文字
	 */
	public static void GoMainServer(RequestParams params, final Handler handler) {
		client.post(MAIN_SERVER_HOST, params, new ReplyHandler() {
			@Override
			void onReply(JSONObject result) {
				// Success needs both code 0 and an object under data. Code 0 with no data object
				// is reported as a failure, using the server msg or the network text.
				if (result.optInt("code", -1) == 0 && result.optJSONObject("data") != null) {
					send(handler, 0, result.optJSONObject("data"));
				} else {
					send(handler, -1, result.optString("msg", NET_ERROR));
				}
			}

			@Override
			void onError() {
				send(handler, -1, NET_ERROR);
			}
		});
	}

	/**
	 * 获取应用配置（版本、下载地址）：成功 what 1, obj = 响应原文；失败 what -1
	 */
	public static void getApkDownload(RequestParams params, final Handler handler) {
		client.get(MAIN_SERVER_CONF, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				send(handler, 1, toText(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				send(handler, -1, NET_ERROR);
			}
		});
	}

	/**
	 * 期末人脸/签名确认：成功 what 1, obj = msg；失败 what -1, obj = 提示文字
	 */
	public static void DoFaceImageCheck(RequestParams params, final Handler handler) {
		// No context is passed, so the token comes from the application instance.
		client.post(MyConfig.SAVESIGN_FACEFORTERM() + token(null), params, new ReplyHandler() {
			@Override
			void onReply(JSONObject result) {
				if (result.optInt("code", -1) == 0) {
					send(handler, 1, result.optString("msg"));
				} else {
					send(handler, -1, result.optString("msg", NET_ERROR));
				}
			}

			@Override
			void onError() {
				send(handler, -1, NET_ERROR);
			}
		});
	}

	/**
	 * 考试防作弊设置：what 0, obj = 整个响应；失败 what 1
	 */
	public static void getExamVerifyInfo(RequestParams params, final Handler handler) {
		client.post(MyConfig.EXAM_VERIFYINFO() + token(null), params, new ReplyHandler() {
			@Override
			void onReply(JSONObject result) {
				// The reply is passed on without any check, so the Handler must read code and msg
				// itself.
				send(handler, 0, result);
			}

			@Override
			void onError() {
				send(handler, 1, NET_ERROR);
			}
		});
	}

	/**
	 * 考试详情：what 5, obj = 整个响应；失败 what 2
	 */
	public static void getExamInfo(RequestParams params, final Handler handler, Context context) {
		client.post(MyConfig.TEST_DETAILS_URL() + token(context), params, new ReplyHandler() {
			@Override
			void onReply(JSONObject result) {
				send(handler, 5, result);
			}

			@Override
			void onError() {
				send(handler, 2, NET_ERROR);
			}
		});
	}

	/**
	 * 初始化试卷（开始计时）：what 7, obj = 整个响应；失败 what 8
	 */
	public static void InitExam(RequestParams params, final Handler handler) {
		client.post(MyConfig.TEST_INITIALIZE_URL() + token(null), params, new ReplyHandler() {
			@Override
			void onReply(JSONObject result) {
				send(handler, 7, result);
			}

			@Override
			void onError() {
				send(handler, 8, NET_ERROR);
			}
		});
	}

	/**
	 * Falls back to the application instance when no context is given. If that is also null, the
	 * URL gets no token.
	 */
	private static String token(Context context) {
		if (context == null) {
			context = ChuYouApp.getInstance();
		}
		return context == null ? "" : Utils.getTokenString(context);
	}

	private static void send(Handler handler, int what, Object obj) {
		// The message is delivered on the Handler's own thread, whichever thread the HTTP callback
		// runs on.
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	private static String toText(byte[] body) {
		// A missing body becomes empty text. In ReplyHandler that empty text then fails JSON
		// parsing and is reported through onError.
		if (body == null) {
			return "";
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this fallback to the default charset is
			// not expected to run.
			return new String(body);
		}
	}

	/**
	 * 把响应解析为JSON：解析成功交给onReply，网络失败或解析失败交给onError
	 */
	private abstract static class ReplyHandler extends AsyncHttpResponseHandler {
		abstract void onReply(JSONObject result);

		abstract void onError();

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject result;
			try {
				result = new JSONObject(toText(responseBody));
			} catch (JSONException e) {
				Log.e(TAG, "bad reply " + e.getMessage());
				onError();
				return;
			}
			// onReply runs outside the try block, so an exception thrown inside it is not mistaken
			// for a parse failure.
			onReply(result);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// HTTP error statuses and connection failures arrive here, so the body of such a reply
			// is never parsed.
			Log.e(TAG, "request failed " + statusCode + " " + error);
			onError();
		}
	}
}
