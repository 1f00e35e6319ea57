/*
 * Stand-in for the v1 Google Analytics tracker (only the members this project calls). No
 * network: it logs the session's hits under the tag "GoogleAnalytics".
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalytics";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * The dispatch period is ignored here, whereas the library's tracker uses it to dispatch
	 * stored hits automatically every that many seconds.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		startNewSession(accountId, context);
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		Log.i(TAG, "startNewSession " + accountId);
	}

	public boolean setReferrer(String referrer) {
		Log.i(TAG, "setReferrer " + referrer);
		return accountId != null;
	}

	public boolean dispatch() {
		Log.i(TAG, "dispatch " + accountId);
		return accountId != null;
	}

	public void trackPageView(String page) {
		Log.i(TAG, "trackPageView " + accountId + " " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + accountId + " " + category + "/" + action + "/" + label + "=" + value);
	}

	public void stopSession() {
		Log.i(TAG, "stopSession " + accountId);
		accountId = null;
	}
}
