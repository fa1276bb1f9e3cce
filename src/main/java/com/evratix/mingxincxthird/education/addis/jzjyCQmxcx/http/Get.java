/*
 * Builds HTTP GET requests on the shared Request base. The address comes either from a plain url
 * string or from a Uri builder that append fills with query parameters. Appended parameters only
 * reach the request when url is empty.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import android.net.Uri;
import android.util.Log;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.JSONHelper;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class Get extends Request {
	public Get() {
		super();
	}

	public Get(String url) {
		super(url);

	}

	public Get(Uri.Builder uri) {
		super(uri);

	}

	@Override
	protected HttpRequestBase executeObject() {
		String path = null;
		// A non-empty url wins, and the builder is used only when url is null or empty.
		if (url != null && !url.equals("")) {
			path = url;

		} else {
			Uri uriObj = uri.build();
			path = uriObj.toString();
		}
		Log.d("HttpRequest", "Request with GET to" + path);

		HttpGet get = new HttpGet(path);
		// Asks the server for a gzip-compressed body.
		get.addHeader("Accept-Encoding", "gzip");
		return get;
	}

	@Override
	public Request append(String key, Object value, boolean needToken) {
		// Numbers are turned into text, arrays and collections are serialized into one JSON
		// string, and any other value must already be a String because it is cast.
		if (!JSONHelper.isArray(value.getClass())&& !JSONHelper.isCollection(value.getClass())) {
			if (JSONHelper.isNumber(value.getClass())){
				uri.appendQueryParameter(key, ""+value);
			} else {
				uri.appendQueryParameter(key, (String) value);
			}

		}else{
			uri.appendQueryParameter(key, JSONHelper.toJSON(value));
		}
		
		return this;
	}

	@Override
	public Request append(String key, Object value) {
		if (!JSONHelper.isArray(value.getClass())&& !JSONHelper.isCollection(value.getClass())) {
			if (JSONHelper.isNumber(value.getClass())){
				uri.appendQueryParameter(key, ""+value);
			} else {
				uri.appendQueryParameter(key, (String) value);
			}

		}else{
			uri.appendQueryParameter(key, JSONHelper.toJSON(value));
		}
		return this;
	}
}
