/*
 * Callback contract that delivers either a raw response string or an error message.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

public interface StringDataListener {
	public void OnReceive(String json);

	public void OnError(String error);

}
