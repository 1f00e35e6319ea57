package com.pritalio.ads.callback;

import android.content.Context;
import android.content.Intent;

/**
 * What the ads service drives: once per install, on every start, after the install was
 * reported, when it stops, and when it is destroyed.
 */
public interface S2SListener {

	void onlyOnceForADS(Context context, Intent intent, int startId);

	void s2sRunEvery(Context context, Intent intent, int startId);

	void s2sResultRunOnlyOne(Context context);

	void s2sonStopServic(Context context, Intent intent);

	void s2sonDestroy(Context context);
}
