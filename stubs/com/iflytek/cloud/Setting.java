/*
 * Stand-in for the iFlytek speech SDK's settings (only the members this project calls).
 */
package com.iflytek.cloud;

public class Setting {

	private static boolean showLog = true;

	public static void setShowLog(boolean show) {
		showLog = show;
	}

	static boolean isShowLog() {
		return showLog;
	}
}
