/*
 * Stand-in for the Facebook SDK's initialisation (only the members this project calls).
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

	public static synchronized void sdkInitialize(Context context) {
		Log.i("Facebook", "sdkInitialize " + context.getPackageName());
	}
}
