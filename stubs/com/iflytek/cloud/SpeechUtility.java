/*
 * Stand-in for the iFlytek speech SDK's utility (only the members this project calls). It keeps
 * the appid it was created with ("appid=<id>"); nothing is fetched.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	private static SpeechUtility utility;

	final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		Log.i("iFlytek", "createUtility " + params);
		return utility;
	}

	static synchronized SpeechUtility getUtility() {
		return utility;
	}

	public boolean destroy() {
		synchronized (SpeechUtility.class) {
			if (utility == this) {
				utility = null;
			}
		}
		return true;
	}
}
