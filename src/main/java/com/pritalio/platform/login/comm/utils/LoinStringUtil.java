package com.pritalio.platform.login.comm.utils;

public class LoinStringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** True only when every argument is empty. */
	public static boolean isAllEmpty(String... strs) {
		for (String str : strs) {
			if (!isEmpty(str)) {
				return false;
			}
		}
		return true;
	}
}
