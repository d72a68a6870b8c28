// Stand-in for the Google Mobile Ads interstitial: it loads at once; a shown ad closes on the next pass of the main loop.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

    private final Handler mHandler;
    private AdListener mListener;
    private boolean mLoaded;
    private int mShowCount;

    public InterstitialAd(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** Shows a loaded ad once; it needs loading again afterwards. */
    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mShowCount++;
        mHandler.post(new Runnable() {
            public void run() {
                if (mListener != null) mListener.onAdClosed();
            }
        });
    }

    /** How many ads were shown, for tests. */
    public int getShowCount() {
        return mShowCount;
    }
}
