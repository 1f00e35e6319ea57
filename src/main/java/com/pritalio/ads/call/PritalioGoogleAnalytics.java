/*
 * Wraps one static Google Analytics tracker. startNewSession must run first, because trackEvent
 * and stopSession do nothing while the tracker is null.
 */
package com.pritalio.ads.call;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * 谷歌统计方案
 */
public class PritalioGoogleAnalytics
{
    private static GoogleAnalyticsTracker tracker;

    public static void startNewSession(Context context, String AccountId) {
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession(AccountId, context);
    }

    public static void trackEvent(String category, String action, String label) {
        if (tracker != null) {
            // Every event carries the fixed value 77 and is dispatched immediately.
            tracker.trackEvent(category, action, label, 77);
            tracker.dispatch();
        }
    }

    public static void stopSession() {
        if (tracker != null) {
            tracker.stopSession();
        }
    }
}
