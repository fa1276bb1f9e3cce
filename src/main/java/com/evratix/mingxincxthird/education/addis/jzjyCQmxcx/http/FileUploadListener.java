/*
 * Callback contract that delivers either a parsed JSON response or an error message.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import org.json.JSONObject;

public interface FileUploadListener {

	public void OnReceive(JSONObject json);
	public void OnError(String error) ;
}
