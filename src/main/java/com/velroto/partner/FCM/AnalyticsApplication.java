/*
 * Keeps one GoogleAnalytics instance, set in onCreate, and builds a single Tracker from the
 * global_tracker config on the first getDefaultTracker call; both fields are static, so
 * getDefaultTracker relies on onCreate having run first.
 */
package com.velroto.partner.FCM;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ldb.partner.R;

public class AnalyticsApplication extends Application {
    private static Tracker tracker;
    private static GoogleAnalytics analytics;

    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
    }
}
