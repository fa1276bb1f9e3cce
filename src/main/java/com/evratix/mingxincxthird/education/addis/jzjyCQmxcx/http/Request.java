/*
 * Runs one HTTP request synchronously and returns its body as a string. Subclasses supply the
 * request object through executeObject and collect parameters through append. run calls
 * executeObject once and executes it on a new client with 15-second connect and read timeouts.
 * That client is shut down afterwards whether or not the call succeeds.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络请求基类：子类给出请求对象和参数的拼接方式，run() 同步执行并返回响应文本
 */
public abstract class Request {
	private static final String TAG = "HttpRequest";
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIME_OUT = 15 * 1000;

	protected String url;
	/**
	 * Default target, used by Post whenever url is null or empty.
	 */
	protected Uri.Builder uri = new Uri.Builder();

	public Request() {
	}

	public Request(String url) {
		this.url = url;
	}

	public Request(Uri.Builder uri) {
		this.uri = uri;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUri(Uri.Builder uri) {
		this.uri = uri;
	}

	protected abstract HttpRequestBase executeObject();

	public abstract Request append(String key, Object value, boolean needToken);

	public abstract Request append(String key, Object value);

	/**
	 * 同步执行请求，返回响应体字符串；状态码不是200时抛出HttpException
	 */
	public Object run() throws IOException, HttpException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(executeObject());
			int status = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; any other code, other 2xx codes included, is
			// thrown as HttpException.
			if (status != 200) {
				Log.e(TAG, "response status " + status);
				throw new HttpException("HTTP " + status);
			}
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return "";
			}
			InputStream in = entity.getContent();
			Header encoding = entity.getContentEncoding();
			// The body is unzipped when the Content-Encoding header mentions gzip in any letter
			// case, e.g. "GZIP".
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				// Decoded as UTF-8 whatever charset the response declares.
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs on every path, including the early "" return and the thrown HttpException, so
			// no client outlives a call.
			client.getConnectionManager().shutdown();
		}
	}
}
