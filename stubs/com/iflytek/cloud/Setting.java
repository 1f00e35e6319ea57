/*
 * Stand-in for the iFlytek speech SDK's settings (only the members this project calls).
 */
package com.iflytek.cloud;

import android.util.Log;

public class Setting {

	public static void setShowLog(boolean show) {
		Log.i("iFlytek", "setShowLog " + show);
	}
}
