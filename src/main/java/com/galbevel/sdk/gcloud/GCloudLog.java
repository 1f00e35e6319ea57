package com.galbevel.sdk.gcloud;

import android.util.Log;

/**
 * The SDK's log, under the tag "GCloud". Debug and info lines show only while debug is on.
 */
public final class GCloudLog {

	private static final String TAG = "GCloud";
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void d(Object msg) {
		if (debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (debug) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
