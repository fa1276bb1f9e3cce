/*
 * Hashes text with MD5 and returns it as 32 lowercase hex characters.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * Lowercase hex MD5 of the UTF-8 text.
	 */
	public static String encryptMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte prints
				// as exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every failure is rethrown unchecked, including the NullPointerException from a null
			// str.
			throw new RuntimeException(e);
		}
	}
}
