package com.pritalio.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple key/value storage. Each "database" (Efun.db, PritaLio.db) is a SharedPreferences file.
 */
public class EfunDatabase {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** Returns "" when the key is absent. */
	public static String getSimpleString(Context context, String file, String key) {
		return prefs(context, file).getString(key, "");
	}

	public static void saveSimpleInfo(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static void saveSimpleInfo(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).commit();
	}

	public static int getSimpleInteger(Context context, String file, String key) {
		return prefs(context, file).getInt(key, 0);
	}

	public static void saveSimpleInteger(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}
}
