package com.pritalio.tc.util.res.drawable;

import android.content.Context;

import com.pritalio.core.tools.EfunResourceUtil;

public class BitmapUtil {

	/** The id of the drawable with that name, or 0 when the name is null or missing. */
	public static int createDrawable(Context context, String name) {
		return name == null ? 0 : EfunResourceUtil.findDrawableIdByName(context, name);
	}
}
