// Stand-in for the GCM client library's service base: it turns the intents GCMRegistrar (or a test) sends into the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    /** Registration results: EXTRA_REGISTRATION_ID, EXTRA_UNREGISTERED or EXTRA_ERROR. */
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /** A push message; its extras are the message. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /** No sender ids are given to this constructor, so there are none to return. */
    protected String[] getSenderIds(Context context) {
        throw new IllegalStateException("sender id not set on constructor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra(EXTRA_ERROR)) onError(context, intent.getStringExtra(EXTRA_ERROR));
            else if (intent.hasExtra(EXTRA_UNREGISTERED)) onUnregistered(context, intent.getStringExtra(EXTRA_UNREGISTERED));
            else onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        }
    }
}
