/*
 * Reads the SDK's settings from string resources, looked up by name in the host package: game
 * code, app key, language, short name, analytics id, and the login, ads and customer-service
 * addresses. An app configures the SDK by declaring these strings, and each getter passes one
 * fixed resource name to a single private lookup.
 */
package com.pritalio.core.res;

import android.content.Context;

import com.pritalio.core.tools.EfunResourceUtil;

/**
 * The SDK's settings, read by name from string resources ("" when one is missing).
 */
public class EfunResConfiguration {

	/**
	 * Delegates to findStringByName, which catches lookup failures, so callers get an empty string
	 * rather than an exception for an absent setting.
	 */
	private static String get(Context context, String name) {
		return EfunResourceUtil.findStringByName(context, name);
	}

	public static String getGameCode(Context context) {
		return get(context, "efunGameCode");
	}

	public static String getAppKey(Context context) {
		return get(context, "efunAppKey");
	}

	public static String getLanguage(Context context) {
		return get(context, "efunLanguage");
	}

	public static String getGameShortName(Context context) {
		return get(context, "efunGameShortName");
	}

	public static String getPlatformLoginPreferredUrl(Context context) {
		return get(context, "efunLoginPreferredUrl");
	}

	public static String getPlatformLoginSpareUrl(Context context) {
		return get(context, "efunLoginSpareUrl");
	}

	public static String getGoogleAnalyticsTrackingId(Context context) {
		return get(context, "efunGoogleAnalyticsTrackingId");
	}

	public static String getAdsPreferredUrl(Context context) {
		return get(context, "efunAdsPreferredUrl");
	}

	public static String getAdsSpareUrl(Context context) {
		return get(context, "efunAdsSpareUrl");
	}

	public static String getCsPreferredUrl(Context context) {
		return get(context, "efunCsPreferredUrl");
	}
}
