package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * One xUtils HttpUtils for the exam screens. Replies are never taken from the cache, since
 * exam state changes between two requests to the same url.
 */
public class XUtilsHttp {
	private static XUtilsHttp instance;
	private HttpUtils http;

	private XUtilsHttp() {
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
	}

	public static synchronized XUtilsHttp getInstance() {
		if (instance == null) {
			instance = new XUtilsHttp();
		}
		return instance;
	}

	public void get(String url, RequestCallBack<String> callBack) {
		http.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	public void post(String url, RequestCallBack<String> callBack) {
		http.send(HttpRequest.HttpMethod.POST, url, callBack);
	}
}
