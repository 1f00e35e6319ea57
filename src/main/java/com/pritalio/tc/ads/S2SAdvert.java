/*
 * Implements the S2SListener callbacks, but only s2sRunEvery does any work; it configures the
 * AppsFlyer singleton and starts tracking, while the other four callbacks are empty.
 */
package com.pritalio.tc.ads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.pritalio.ads.callback.S2SListener;

public class S2SAdvert implements S2SListener {

	@Override
	public void onlyOnceForADS(Context context, Intent intent, int startId) {

	}

	@Override
	public void s2sRunEvery(Context context, Intent intent, int startId) {
		AppsFlyerLib.getInstance().setCustomerUserId("My-Unique-ID");
		AppsFlyerLib.getInstance().setCurrencyCode("USD");
		// The context must be a Service, or this cast throws ClassCastException; the user id and
		// currency are set first so they apply when tracking starts.
		AppsFlyerLib.getInstance().startTracking(((Service) context).getApplication(), "YOUR_APPSFLYER_DEV_KEY");

	}


	@Override
	public void s2sResultRunOnlyOne(Context context) {

	}

	@Override
	public void s2sonStopServic(Context context, Intent intent) {

	}

	@Override
	public void s2sonDestroy(Context context) {

	}

}
