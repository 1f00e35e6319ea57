/*
 * Reads and writes the ads values as simple entries of one Efun.db store. The install-reported
 * flag there decides both the ads service's early stop and takeLevel's default.
 */
package com.pritalio.ads.util;

import android.content.Context;

import com.pritalio.core.db.EfunDatabase;

/**
 * The ads values, in "Efun.db" (the file EfdUtil and SdkListener read them from).
 */
public class SPUtil {

	private static final String FILE = "Efun.db";

	private static String take(Context context, String key, String def) {
		String value = EfunDatabase.getSimpleString(context, FILE, key);
		// An empty stored value is treated as missing and replaced by def.
		return value.length() == 0 ? def : value;
	}

	public static String takeAdvertisersName(Context context, String def) {
		return take(context, "ADS_ADVERTISERS_NAME", def);
	}

	public static void saveAdvertisersName(Context context, String name) {
		EfunDatabase.saveSimpleInfo(context, FILE, "ADS_ADVERTISERS_NAME", name);
	}

	public static String takePartnerName(Context context, String def) {
		return take(context, "ADS_PARTNER_NAME", def);
	}

	public static void savePartnerName(Context context, String name) {
		EfunDatabase.saveSimpleInfo(context, FILE, "ADS_PARTNER_NAME", name);
	}

	public static void saveReferrer(Context context, String referrer) {
		EfunDatabase.saveSimpleInfo(context, FILE, "ADS_EFUN_REFERRER", referrer);
	}

	/** The saved level; without one, activited once the install is reported, else normal. */
	public static String takeLevel(Context context, String normal, String activited) {
		// The default is chosen before the lookup. With no ADS_LEVEL saved, a reported install
		// gives activited and an unreported one gives normal.
		return take(context, "ADS_LEVEL", isInstallReported(context) ? activited : normal);
	}

	public static void saveLevel(Context context, String level) {
		EfunDatabase.saveSimpleInfo(context, FILE, "ADS_LEVEL", level);
	}

	public static boolean isInstallReported(Context context) {
		// Only the value 1 counts as reported, and any other stored integer reads as not reported.
		return EfunDatabase.getSimpleInteger(context, FILE, "ADS_INSTALL_REPORTED") == 1;
	}

	public static void saveInstallReported(Context context) {
		EfunDatabase.saveSimpleInteger(context, FILE, "ADS_INSTALL_REPORTED", 1);
	}
}
