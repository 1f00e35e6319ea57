package com.pritalio.fw.util;

import android.app.Activity;

import com.pritalio.core.tools.EfunScreenUtil;

/**
 * The float window's name for EfunScreenUtil.
 */
public class EfunUtils extends EfunScreenUtil {

	protected EfunUtils(Activity activity) {
		super(activity);
	}
}
