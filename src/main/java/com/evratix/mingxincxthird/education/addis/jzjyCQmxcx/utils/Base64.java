package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

/**
 * Standard Base64 without line breaks. decode skips whitespace.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
