// Stand-in for the Google Mobile Ads listener: only the close callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
