/*
 * Stand-in for the Facebook SDK's initialisation (only the members this project calls).
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

	private static boolean initialized;

	public static synchronized void sdkInitialize(Context context) {
		initialized = true;
		Log.i("Facebook", "sdkInitialize " + context.getPackageName());
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
