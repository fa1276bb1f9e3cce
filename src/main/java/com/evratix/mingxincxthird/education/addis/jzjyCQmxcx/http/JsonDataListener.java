/*
 * Callback contract for parsed JSON responses; OnReceive may throw JSONException while it reads
 * fields.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonDataListener {
	public void OnReceive(JSONObject json) throws JSONException;

	public void OnError(String error);
}
