/*
 * Checked HttpException subtype for verification errors that carries a message and, optionally,
 * its cause, so callers can catch it separately from other HTTP failures.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http;

import org.apache.http.HttpException;

/**
 * 返回验证错误信息.
 */
public class VerifyErrorException extends HttpException {
	private static final long serialVersionUID = 1L;

	public VerifyErrorException() {
	}

	public VerifyErrorException(String message) {
		super(message);
	}

	public VerifyErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
