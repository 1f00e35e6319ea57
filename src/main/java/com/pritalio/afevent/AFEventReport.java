/*
 * Sends each reported payment to AppsFlyer as an "af_purchase" event with the amount and currency,
 * acting as a PayReporter.Recorder. The static init sets up the shared AppsFlyer instance with a
 * conversion listener and starts tracking on the activity's application. pay later sends its
 * events through that same shared instance.
 */
package com.pritalio.afevent;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.payfinish.PayReporter;

import java.util.HashMap;
import java.util.Map;

public class AFEventReport implements PayReporter.Recorder {
	private Activity activity;
	/**
	 * Every callback is empty, so conversion and attribution results are dropped.
	 */
	private static AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
	        @Override public void onInstallConversionDataLoaded(Map<String, String> conversionData) { }
	        @Override public void onInstallConversionFailure(String errorMessage) { }
	        @Override public void onAppOpenAttribution(Map<String, String> conversionData) { }
	        @Override public void onAttributionFailure(String errorMessage) { }
	};

	public static void init(Activity act){
		AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener);
		AppsFlyerLib.getInstance().startTracking(act.getApplication());
	}

	public AFEventReport(Activity act){
		activity = act;
	}

	@Override
	public void pay(float payment, String currency) {
		Map<String, Object> values = new HashMap<>();
		values.put("af_revenue", payment);
		values.put("af_currency",  currency);
		// The event is sent with the application context of the activity passed to the
		// constructor.
		AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_purchase", values);
		PritalioLogUtil.logI("Report將花費了 " + payment + currency + " 的資訊上傳到 AppsFlyer");
	}
}
