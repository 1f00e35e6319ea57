package com.pritalio.platform.login.comm.utils;

public class PritalioLoginHelper {

	/**
	 * Whether the account name fits the region's rule: for HK_TW 6 to 18 letters or digits,
	 * starting with a letter.
	 */
	public static boolean verifyAccount(String account, Area area) {
		return account != null && account.matches("[A-Za-z][A-Za-z0-9]{5,17}");
	}
}
