/*
 * Writes to Android's log under the tag "pritalio" unless another tag is given. String.valueOf
 * turns a null message into "null" instead of failing.
 */
package com.pritalio.core.tools;

import android.util.Log;

public class PritalioLogUtil {

	private static final String TAG = "pritalio";

	public static void logD(String msg) {
		logD(TAG, msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logI(String msg) {
		logI(TAG, msg);
	}

	public static void logI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logE(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
