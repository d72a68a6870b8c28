// Stand-in for the Crashlytics crash reporter: nothing is reported.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }
}
