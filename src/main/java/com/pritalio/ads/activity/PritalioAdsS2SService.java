/*
 * Reports the install from a started service. onCreate loads the listener class named by the
 * string resource efunAdsS2SListener, and if that fails every listener call is skipped. Each start
 * calls the listener first. If the install is already marked reported, it stops at once; otherwise
 * it builds the fields on the main thread, posts them on a new thread, and returns to the main
 * thread to notify the listener and stop.
 */
package com.pritalio.ads.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.pritalio.ads.callback.S2SListener;
import com.pritalio.ads.server.AdvertService;
import com.pritalio.ads.server.AdvertisingService;
import com.pritalio.ads.util.SPUtil;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;

import java.util.Map;

/**
 * The ads service: until the install is reported, it posts the install statistics
 * (ads_installStatistics.shtml). It drives the S2SListener the string efunAdsS2SListener names.
 */
public class PritalioAdsS2SService extends Service {

	private S2SListener listener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String name = EfunResourceUtil.findStringByName(this, "efunAdsS2SListener");
		try {
			// newInstance needs a public no-argument constructor, and any failure leaves listener
			// null.
			listener = (S2SListener) Class.forName(name).newInstance();
		} catch (Exception e) {
			PritalioLogUtil.logE("no S2S listener: " + name);
		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// The flag is read once, so the listener calls and the early stop agree.
		final boolean reported = SPUtil.isInstallReported(this);
		if (listener != null) {
			if (!reported) {
				listener.onlyOnceForADS(this, intent, startId);
			}
			listener.s2sRunEvery(this, intent, startId);
		}
		if (reported) {
			finish(intent, startId);
			return START_NOT_STICKY;
		}
		final Handler main = new Handler();
		final Map<String, String> params = AdvertService.getInstance().initAdsPostParams(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean done = AdvertisingService.getInstance().egActivationAdvertising(PritalioAdsS2SService.this,
						page(EfunResConfiguration.getAdsPreferredUrl(PritalioAdsS2SService.this)),
						page(EfunResConfiguration.getAdsSpareUrl(PritalioAdsS2SService.this)), params,
						EfunResConfiguration.getGameCode(PritalioAdsS2SService.this),
						EfunResConfiguration.getAppKey(PritalioAdsS2SService.this));
				main.post(new Runnable() {
					@Override
					public void run() {
						if (done && listener != null) {
							listener.s2sResultRunOnlyOne(PritalioAdsS2SService.this);
						}
						finish(intent, startId);
					}
				});
			}
		}).start();
		// A killed service is not restarted. The next start command retries while the install is
		// still unmarked.
		return START_NOT_STICKY;
	}

	private static String page(String baseUrl) {
		// An empty base url is passed through unchanged, without the page name appended.
		return EfunStringUtil.isNotEmpty(baseUrl) ? baseUrl + "ads_installStatistics.shtml" : baseUrl;
	}

	private void finish(Intent intent, int startId) {
		if (listener != null) {
			listener.s2sonStopServic(this, intent);
		}
		// stopSelf(startId) stops the service only if no newer start has arrived since.
		stopSelf(startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.s2sonDestroy(this);
		}
	}
}
