/*
 * Downloads the province/area and bank lists from the server and stores them in the local FinalDb
 * tables. http_Post sends one POST and returns the body as text, or null when there is no network.
 * update calls it with the BANK_CITY address plus the user's token string and checks the JSON
 * result. It then fills the Province_Entity and Bank tables, each one only if that table is still
 * empty. http_Post is static synchronized, so only one request from this class runs at a time.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db;

import android.content.Context;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Bank;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Province_Entity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;

import java.io.IOException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONObject;

import net.tsz.afinal.FinalDb;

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
		// With no network no request is made and null is returned; update takes null as failure.
		if(!IsNet.isNets(context)){
			return null;
		}
		// Callers pass the address with its values already URL-encoded (UTF-8), so it is not escaped again.
		post = new PostMethod();
		post.setURI(new URI(uriAPI, true, "UTF-8"));
		HttpClient client = new HttpClient();
		// Both the header charset and the default body charset are set to UTF-8, so
		// getResponseBodyAsString reads a reply that declares no charset as UTF-8.
		client.getParams().setHttpElementCharset("UTF-8"); 
		client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		// 设置请求处理机制，默认一个
		DefaultHttpMethodRetryHandler retryhandler = new DefaultHttpMethodRetryHandler(
				1, false);
		// The handler allows one retry, and its false flag means a request whose body was already
		// fully sent is not retried.
		post.getParams().setParameter("http.method.retry-handler",
				retryhandler);
		try {
			client.executeMethod(post);
			String result = post.getResponseBodyAsString();
			return result;
		} finally {
			// The connection is released in finally so it is returned even when executeMethod or
			// reading the body throws; the body is read into a String before this runs.
			post.releaseConnection();
		}
	}

	/**
	 * 更新省市区和银行数据（BANK_CITY）到本地 FinalDb；只在本地没有数据时调用。
	 *
	 * @return 是否更新成功
	 */
	public static boolean update(Context context) {
		try {
			String result = http_Post(context, MyConfig.BANK_CITY() + Utils.getTokenString(context));
			if (result == null) {
				return false;
			}
			JSONObject obj = new JSONObject(result);
			// A reply such as {"code":1} or one whose "data" is null returns false before anything
			// is written.
			if (obj.getInt("code") != 0 || obj.isNull("data")) {
				return false;
			}
			JSONObject data = obj.getJSONObject("data");
			FinalDb db = FinalDb.create(context);
			// Each table is checked on its own, so repeated calls add no duplicate rows; if
			// provinces already exist but banks do not, only banks are loaded.
			if (db.findAll(Province_Entity.class).isEmpty()) {
				JSONArray area = data.getJSONArray("area");
				for (int i = 0; i < area.length(); i++) {
					Province_Entity p = new Province_Entity();
					p.setArea_id(area.getJSONObject(i).getInt("area_id"));
					p.setTitle(area.getJSONObject(i).getString("title"));
					p.setPid(area.getJSONObject(i).getInt("pid"));
					db.save(p);
				}
			}
			if (db.findAll(Bank.class).isEmpty()) {
				JSONArray bank = data.getJSONArray("bank");
				for (int i = 0; i < bank.length(); i++) {
					Bank b = new Bank();
					b.setBank(bank.getJSONObject(i).getString("bank"));
					db.save(b);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
