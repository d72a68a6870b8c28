/*
 * Application object that keeps static handles to itself, to its context and to an analytics
 * tracker, and owns the push manager. onCreate sets all of these up, so the static getters return
 * null until it has run. Push callbacks record the registration id and forward incoming messages
 * to whichever NewMessageListener is set at that moment. SplashScreen starts registration through
 * getPushManager().
 */
package ru.lanmeren.customUI;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ru.lanmeren.R;
import ru.lanmeren.push.PushListener;
import ru.lanmeren.push.PushNotificationManager;
import ru.lanmeren.utility.NewMessageListener;

public class LanmerenApplication extends Application {
	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	private static Context ctx;
	private static LanmerenApplication application;
	private NewMessageListener messageListener;
	private PushNotificationManager pushManager;
	private String pushRegisterID;

	@Override
	public void onCreate() {
		super.onCreate();

		application = this;
		ctx = getApplicationContext();

		analytics = GoogleAnalytics.getInstance(this);
		// The tracker reports uncaught exceptions, collects the advertising id and tracks each
		// activity automatically.
		tracker = analytics.newTracker(getString(R.string.ga_trackingId));
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		pushManager = new PushNotificationManager(getApplicationContext(), new PushListener() {
			@Override
			public void onUnregistered(String registrationId) {
				// The registration id is null before registration completes and again after
				// unregistering.
				pushRegisterID = null;
			}

			@Override
			public void onRegistered(String registrationId) {
				pushRegisterID = registrationId;
			}
			
			@Override
			public void onMessage(Intent intent) {
				// Messages that arrive while no listener is set are dropped.
				if (messageListener != null) messageListener.onNewMessage(intent);
			}
			
			@Override
			public void onError(String errorId) {
				Log.e("push error", String.valueOf(errorId));
				// Errors are logged and also shown as a short toast.
				Toast.makeText(getApplicationContext(), "Push onError " + errorId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static GoogleAnalytics analytics() {
		return analytics;
	}

	public static Tracker tracker() {
		return tracker;
	}

	public static LanmerenApplication getApplication() {
		return (LanmerenApplication) ctx;
	}

	public static LanmerenApplication getInstance() {
		return application;
	}

	public NewMessageListener getMessageListener() {
		return messageListener;
	}

	public void setMessageListener(NewMessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public PushNotificationManager getPushManager() {
		return pushManager;
	}

	public String getpushRegisterID() {
		return pushRegisterID;
	}
}
