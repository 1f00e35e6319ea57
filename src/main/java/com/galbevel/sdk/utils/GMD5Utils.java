package com.galbevel.sdk.utils;

import java.security.MessageDigest;

public class GMD5Utils {

	/** The 32-digit lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String stringToMD5(String string) {
		try {
			StringBuilder hex = new StringBuilder(32);
			for (byte b : MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
