/*
 * Runs GET requests on a pool of four daemon threads and hands parsed JSON, a decoded bitmap or an
 * error message to a listener on the main thread. Both request methods share load, which
 * percent-encodes the URL, applies 15000 ms connect and read timeouts and rejects any status other
 * than 200. getInstance returns one shared instance.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具：在后台线程发起GET请求，结果和错误都回到主线程的监听器
 */
public class NetComTools {
	private static final String TAG = "NetComTools";
	private static final int TIME_OUT = 15 * 1000;
	private static NetComTools instance;

	/**
	 * At most four requests run at once and the rest wait in the queue; daemon threads do not keep
	 * the process alive.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetComTools");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * The context argument is not used; the lazily created instance is shared by all callers.
	 */
	public static synchronized NetComTools getInstance(Context context) {
		if (instance == null) {
			instance = new NetComTools();
		}
		return instance;
	}

	/**
	 * GET请求，返回的JSON在主线程交给OnReceive；网络错误、非200、JSON解析错误以及OnReceive抛出的JSONException都交给OnError
	 */
	public void getNetJson(final String url, final JsonDataListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The body is decoded as UTF-8. A parse error here reaches the outer catch and
					// so goes to OnError.
					final JSONObject json = new JSONObject(new String(load(url), "UTF-8"));
					main().post(new Runnable() {
						@Override
						public void run() {
							// A JSONException thrown by OnReceive is caught on the main thread and
							// passed to OnError with its message; other exceptions are not caught
							// here.
							try {
								listener.OnReceive(json);
							} catch (JSONException e) {
								listener.OnError(e.getMessage());
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, url + " " + e.toString());
					postError(listener, e.getMessage());
				}
			}
		});
	}

	/**
	 * 加载网络图片，解码后的Bitmap在主线程交给OnReceive
	 */
	public void getNetImage(final String url, final ImgDataListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = load(url);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					main().post(new Runnable() {
						@Override
						public void run() {
							// decodeByteArray returns null for bytes that do not form an image,
							// which is reported as an error.
							if (bitmap == null) {
								listener.OnError("图片解析失败");
							} else {
								listener.OnReceive(bitmap);
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, url + " " + e.toString());
					final String error = e.getMessage();
					main().post(new Runnable() {
						@Override
						public void run() {
							listener.OnError(error);
						}
					});
				}
			}
		});
	}

	private static Handler main() {
		// Each call builds a Handler on the main looper, so callbacks run on the UI thread
		// whichever thread posts them.
		return new Handler(Looper.getMainLooper());
	}

	private void postError(final JsonDataListener listener, final String error) {
		main().post(new Runnable() {
			@Override
			public void run() {
				listener.OnError(error);
			}
		});
	}

	private byte[] load(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		try {
			// Any status other than 200, including other 2xx codes, throws, for example "HTTP
			// 404", and the caller turns that into OnError.
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// The connection is released on both success and error.
			conn.disconnect();
		}
	}

	/**
	 * 调用方可能直接拼接了未编码的文字：空格、中文等按UTF-8转成%XX，已编码的%XX保持不变
	 */
	private static String encode(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Works byte by byte on the UTF-8 form of the trimmed URL. For example, a space becomes
		// %20, and 中, whose bytes are E4 B8 AD, becomes %E4%B8%AD.
		byte[] bytes = url.trim().getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			// A '%' is kept only when two hex digits follow, so "%2F" stays as it is while "%zz"
			// becomes "%25zz".
			boolean escaped = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			// Printable ASCII is kept apart from the listed characters, so "/", "?", "&" and "="
			// stay and the URL's structure is unchanged. Control bytes, space, DEL and every byte
			// from 0x80 up are escaped.
			if (b > 0x20 && b < 0x7f && b != '"' && b != '<' && b != '>' && b != '\\' && b != '^'
					&& b != '`' && b != '{' && b != '|' && b != '}' && (b != '%' || escaped)) {
				sb.append((char) b);
			} else {
				// An escaped byte is written as its high and low nibble in uppercase hex: 0x3C
				// gives %3C.
				sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		// Accepts 0-9, a-f and A-F, so escapes in either case are kept as they are.
		return Character.digit((char) b, 16) >= 0;
	}
}
