/*
 * Starts a Google Analytics session the first time the service gets an intent, and if that intent
 * carries a referrer extra, sets the referrer, dispatches, and tracks a game-specific page view.
 * The tracker is kept in a field so onDestroy can stop its session.
 */
package com.pritalio.ads.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * 用于进行GA流量跟踪的Service
 *
 */
public class PritalioGAService extends Service {

	private GoogleAnalyticsTracker mtracker;

    // -1 until the first start with an intent has been handled
    int id = -1;

	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first non-null intent is handled; id keeps its startId, so later starts,
        // including null-intent restarts, just log.
        if (id == -1 && intent != null) {
            PritalioLogUtil.logI("EfunGAService is begin start");
            id = startId;
            String referrer = intent.getStringExtra("referrer");

            mtracker = GoogleAnalyticsTracker.getInstance();
            String ADS_GA = EfunResConfiguration.getGoogleAnalyticsTrackingId(this);
            // An empty tracking id, or below an empty game code, throws instead of tracking.
            if(EfunStringUtil.isEmpty(ADS_GA))throw new RuntimeException("tracking_id为空或者配置不正确");
            mtracker.startNewSession(ADS_GA, 20, this);
            if (referrer != null) {
                PritalioLogUtil.logI("referrer成功传递到EfunGAService，referrer："+referrer);
                mtracker.setReferrer(referrer);
                mtracker.dispatch();
                String gameCode = EfunResConfiguration.getGameCode(this);
                if(EfunStringUtil.isEmpty(gameCode))throw new RuntimeException("gameCode为空或者配置不正确");
                // A game code of abc gives the page /ADS_ABC.
                String gamePage="/ADS_"+gameCode.toUpperCase();
                mtracker.trackPageView(gamePage);
            }
            return super.onStartCommand(intent, flags, startId);
        } else {
            PritalioLogUtil.logI("EfunGAService is running...");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mtracker is still null if no intent was ever handled.
        if (mtracker != null) {
            mtracker.stopSession();
        }
        PritalioLogUtil.logI("EfunGAService is destory");
    }

}
