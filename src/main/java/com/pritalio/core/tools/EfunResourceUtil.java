/*
 * Resolves resources by type and name against the host package, then reads strings, integers and
 * colours, falling back to an empty string or 0.
 */
package com.pritalio.core.tools;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public class EfunResourceUtil {

	public static int getResourcesIdByName(Context context, String type, String name) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		// getIdentifier returns 0 for an unknown name. The 0 is logged and returned here, and the
		// readers below catch the lookup failure that follows from it.
		if (id == 0) {
			PritalioLogUtil.logE("resource not found: " + type + "/" + name);
		}
		return id;
	}

	public static int findStringIdByName(Context context, String name) {
		return getResourcesIdByName(context, "string", name);
	}

	/** Returns "" when the string is missing. */
	public static String findStringByName(Context context, String name) {
		try {
			return context.getResources().getString(findStringIdByName(context, name));
		} catch (Exception e) {
			return "";
		}
	}

	public static int findDrawableIdByName(Context context, String name) {
		return getResourcesIdByName(context, "drawable", name);
	}

	/**
	 * A missing integer gives 0, which cannot be told apart from a stored 0.
	 */
	public static int findIntegerByName(Context context, String name) {
		try {
			return context.getResources().getInteger(getResourcesIdByName(context, "integer", name));
		} catch (Exception e) {
			return 0;
		}
	}

	/** Returns the colour value (0, transparent, when missing). */
	public static int findColorByName(Context context, String name) {
		try {
			return context.getResources().getColor(getResourcesIdByName(context, "color", name));
		} catch (Exception e) {
			return 0;
		}
	}
}
