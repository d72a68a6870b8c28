// Stand-in for a Google Analytics tracker: it sends nothing and keeps what it was last given.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private boolean mExceptionReporting;
    private boolean mAdvertisingIdCollection;
    private boolean mAutoActivityTracking;
    private String mScreenName;
    private Map<String, String> mLastHit;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * Only stores the flag; the real tracker installs an uncaught-exception reporter.
     */
    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        mAdvertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        mAutoActivityTracking = enable;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        mLastHit = params;
    }
}
