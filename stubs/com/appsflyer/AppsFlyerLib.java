/*
 * Stand-in for the AppsFlyer SDK (only the members this project calls). No network: it logs each
 * call under the tag "AppsFlyer", events as "trackEvent <name> <values>".
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private String devKey;
	private String customerUserId;
	private String currencyCode;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener) {
		this.devKey = devKey;
		Log.i(TAG, "init " + devKey);
		return this;
	}

	public void startTracking(Application application) {
		startTracking(application, devKey);
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "startTracking " + devKey + " user=" + customerUserId + " currency=" + currencyCode);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
	}

	public void setCustomerUserId(String id) {
		customerUserId = id;
	}

	public void setCurrencyCode(String code) {
		currencyCode = code;
	}
}
