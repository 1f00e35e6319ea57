/*
 * Snapshots an Activity's default display metrics once, at construction, for pixel width and
 * height. Orientation and screen-size class are read from the current configuration on each call.
 */
package com.pritalio.core.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size and orientation of an Activity.
 */
public class EfunScreenUtil {

	private final DisplayMetrics metrics = new DisplayMetrics();

	protected EfunScreenUtil(Activity activity) {
		// Metrics are read only here, so a rotation after creation is not reflected; getInStance
		// makes a fresh snapshot on each call.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public static EfunScreenUtil getInStance(Activity activity) {
		return new EfunScreenUtil(activity);
	}

	public int getPxWidth() {
		return metrics.widthPixels;
	}

	public int getPxHeight() {
		return metrics.heightPixels;
	}

	public boolean isPortrait(Activity activity) {
		// Anything other than landscape, including an undefined orientation, counts as portrait.
		return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/** False for a tablet (a large or extra-large screen). */
	public boolean isPhone(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
