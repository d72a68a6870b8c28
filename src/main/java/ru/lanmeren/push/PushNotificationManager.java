/*
 * Wraps GCMRegistrar and relays push events to a PushListener. The constructor registers an
 * EventReceiver for the PUSH_ACTION broadcasts that GCMIntentService sends, so close() has to be
 * called once to unregister it when the owner is done. registr() starts GCM registration, or
 * reports an already stored registration ID straight to the listener. The result of a fresh
 * registration, and of unRegistr(), arrives later through the receiver as a broadcast.
 */
package ru.lanmeren.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import ru.lanmeren.R;

public class PushNotificationManager {

	public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private BroadcastReceiver eventReceiver;
	private Context context;
	private PushListener pushListener;
	private static final String TAG = PushNotificationManager.class.getSimpleName();

	public PushNotificationManager(Context context, PushListener listener) {
		this.context = context;
		this.pushListener = listener;

		IntentFilter filter = new IntentFilter();
		filter.addAction(PushNotificationManager.EventReceiver.PUSH_ACTION);

		eventReceiver = new EventReceiver(this.pushListener);
		// Only senders holding <package>.permission.C2D_MESSAGE are delivered, and the null
		// handler makes onReceive run on the main thread.
		this.context.registerReceiver(eventReceiver, filter, this.context.getPackageName() + ".permission.C2D_MESSAGE", null);
	}

	public void registr(Activity activity) {
		try {
			// These checks throw when the device or manifest cannot use GCM; the outer catch logs
			// the exception and nothing is registered.
			GCMRegistrar.checkDevice(activity);
			GCMRegistrar.checkManifest(activity);

			final String regId = GCMRegistrar.getRegistrationId(activity);

			System.out.println("QWERTY: "+regId);
			// An empty ID means nothing is stored, so registration starts and the ID comes back
			// asynchronously as a REGIST broadcast; otherwise the stored ID goes to the listener
			// at once.
			if (regId.equals("")) {
				try {
					GCMRegistrar.register(context, PushNotificationManager.SENDER_ID);
				} catch (UnsupportedOperationException uoe) {
					Toast.makeText(activity, R.string.gcm_not_supported, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (pushListener != null) {
					pushListener.onRegistered(regId);
				}
			}
		} catch (Exception e) {
			// Concatenation turns a null message into the text "null", so Log.e always receives a
			// string.
			Log.e(this.getClass().toString(), e.getMessage() + "");
		}
	}

	public void unRegistr() {
		try {
			GCMRegistrar.unregister(context);
		} catch (UnsupportedOperationException uoe) {
			Toast.makeText(context, R.string.gcm_not_supported, Toast.LENGTH_SHORT).show();
		}
	}

	public void close() {
		// Pairs with the registration in the constructor; unregistering a receiver that is no
		// longer registered, for example on a second close(), throws IllegalArgumentException.
		context.unregisterReceiver(this.eventReceiver);
	}

	/**
	 * A non-static inner receiver that reads the type extra and dispatches to the listener
	 * captured at construction.
	 */
	public class EventReceiver extends BroadcastReceiver {
		private final PushListener listener;

		public EventReceiver(PushListener listener) {
			this.listener = listener;
		}

		final static public String PUSH_ACTION = "com.NGSE.guanxi.pushmanager.PUSH_ACTION";
		final static public String PUSH_ACTION_TYPE = "com.NGSE.guanxi.pushmanager.PUSH_ACTION_TYPE";
		final static public String PUSH_ACTION_VALUE = "com.NGSE.guanxi.pushmanager.PUSH_ACTION_VALUE";

		final static public int PUSH_ACTION_REGIST = 1;
		final static public int PUSH_ACTION_UNREGIST = 2;
		final static public int PUSH_ACTION_ERROR = 3;
		final static public int PUSH_ACTION_MESSAGE = 4;

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing type extra gives -1 and is only logged; positive values other than 1 to 4
			// match no case and are ignored.
			int actionID = intent.getIntExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_TYPE, -1);

			if (actionID < 0) {
				Log.e(TAG, "UNKNOWN PUSH ACTION ID");
			} else {
				String regid;
				String errorID;

				switch (actionID) {
					case PushNotificationManager.EventReceiver.PUSH_ACTION_REGIST:
						// String payloads for register, unregister and error are skipped when
						// absent; the message case passes the whole broadcast, whose
						// PUSH_ACTION_VALUE extra holds the original push Intent.
						regid = intent.getStringExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE);
						if (listener != null && regid != null) {
							listener.onRegistered(regid);
						}
						break;
					case PushNotificationManager.EventReceiver.PUSH_ACTION_UNREGIST:
						regid = intent.getStringExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE);
						if (listener != null && regid != null) {
							listener.onUnregistered(regid);
						}
						break;
					case PushNotificationManager.EventReceiver.PUSH_ACTION_ERROR:
						errorID = intent.getStringExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE);
						if (listener != null && errorID != null) {
							listener.onError(errorID);
						}
						break;
					case PushNotificationManager.EventReceiver.PUSH_ACTION_MESSAGE:
						if (listener != null) {
							listener.onMessage(intent);
						}
						break;
				}
			}
		}
	}
}
