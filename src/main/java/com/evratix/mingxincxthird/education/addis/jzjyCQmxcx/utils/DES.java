/*
 * Encrypts text with DES and returns the cipher bytes as one Base64 string, using UTF-8 for the
 * text and the key.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

	/**
	 * DES/ECB/PKCS5Padding of data with key (first 8 bytes used), as Base64 text.
	 */
	public static String encrypt1(String data, String key) throws Exception {
		// DESKeySpec throws InvalidKeyException when the UTF-8 key is shorter than 8 bytes.
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// The project's Base64.encode adds no line breaks, so the result is one line.
		return Base64.encode(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
