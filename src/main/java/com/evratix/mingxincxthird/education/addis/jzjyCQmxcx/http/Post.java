/*
 * Builds an Apache HttpPost for Request.run, with the key/value pairs collected by append sent as
 * a UTF-8 encoded form body.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class Post extends Request {
	/**
	 * Form fields in the order append added them, duplicates kept; setUri empties this list,
	 * setUrl does not.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public Post() {
		super();
	}

	/**
	 * 换新地址时清空上一次请求留下的表单参数
	 */
	@Override
	public void setUri(Uri.Builder uri) {
		super.setUri(uri);
		params.clear();
	}

	@Override
	protected HttpRequestBase executeObject() {
		String path;
		// A non-empty url wins over the uri builder, so a Post given both sends to url.
		if (url != null && !url.equals("")) {
			path = url;
		} else {
			path = uri.build().toString();
		}
		Log.d("HttpRequest", "Request with POST to" + path);
		HttpPost post = new HttpPost(path);
		try {
			// If the encoding were rejected, the stack trace is printed and the post goes out with
			// no body.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}

	@Override
	public Request append(String key, Object value, boolean needToken) {
		return append(key, value);
	}

	@Override
	public Request append(String key, Object value) {
		// String.valueOf turns a null value into the text "null".
		params.add(new BasicNameValuePair(key, String.valueOf(value)));
		return this;
	}
}
