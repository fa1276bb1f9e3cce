/*
 * A checked exception for failed API calls; its message is text meant to be shown to the user.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.api;

/**
 * Api访问异常，消息为给用户看的提示
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException() {
		super();
	}

	public ApiException(String detailMessage) {
		super(detailMessage);
	}
}
