package com.pritalio.platform.login.comm.utils;

/**
 * The region whose account-name rules apply.
 */
public enum Area {
	HK_TW
}
