package com.pritalio.core.tools;

import java.security.MessageDigest;

public class EfunStringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** The 32-digit hex MD5 of the UTF-8 bytes; upper case when asked, else lower case. */
	public static String toMd5(String str, boolean upperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return upperCase ? sb.toString().toUpperCase() : sb.toString();
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			return "";
		}
	}
}
