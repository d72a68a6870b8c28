package ru.lanmeren.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Receives the GCM broadcasts (registration results and messages) and hands them to
 * GCMIntentService, which is not in the package's root, where the receiver looks by default.
 */
public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getName();
	}
}
