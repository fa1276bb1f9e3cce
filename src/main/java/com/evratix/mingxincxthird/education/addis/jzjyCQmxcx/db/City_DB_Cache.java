package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db;

import android.content.Context;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;

import java.io.IOException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * All posts share the class lock, so only one request runs at a time across the process.
 */
public class City_DB_Cache {
	/**
	 * post方式请求服务器，无网络时返回null
	 * 
	 * @param context
	 * @param uriAPI
	 *            请求地址
	 * @return 服务器返回的内容
	 * @throws HttpException
	 * @throws IOException
	 */
	public static synchronized String http_Post(Context context, String uriAPI) throws HttpException, IOException{
		PostMethod post = null;
		// The network check comes before any request is built; callers must treat null as
		// "offline", not as an empty reply.
		if(!IsNet.isNets(context)){
			return null;
		}
		post = new PostMethod(uriAPI);
		HttpClient client = new HttpClient();
		client.getParams().setHttpElementCharset("UTF-8"); 
		client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		// 设置请求处理机制，默认一个
		DefaultHttpMethodRetryHandler retryhandler = new DefaultHttpMethodRetryHandler(
				1, false);
		// One retry at most, and none once the request has been fully sent.
		post.getParams().setParameter("http.method.retry-handler",
				retryhandler);
		client.executeMethod(post);
		String result = post.getResponseBodyAsString();
		// The body is read into a string before the connection is released.
		post.releaseConnection();
		return result;
	}
}
