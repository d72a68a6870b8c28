/*
 * Receives Google Cloud Messaging callbacks for errors, messages, registration and unregistration,
 * and turns each into an in-app broadcast with the PUSH_ACTION action. An int type extra says
 * which callback fired, and a value extra carries its payload. sendPushBroadcast limits delivery
 * to this package and passes the C2D_MESSAGE permission that PushNotificationManager's
 * EventReceiver is registered with, so that receiver forwards the events to a PushListener.
 * getBitmapFromURL is a separate helper that downloads and decodes an image.
 */
package ru.lanmeren.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCMBaseIntentService", "onError: " + errorId);

		Intent broadcast = new Intent(PushNotificationManager.EventReceiver.PUSH_ACTION);

		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_TYPE, PushNotificationManager.EventReceiver.PUSH_ACTION_ERROR);
		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE, errorId);

		sendPushBroadcast(context, broadcast);
	}

	/**
	 * Setting the package keeps the broadcast inside this app, and the permission argument means
	 * only receivers holding <package>.permission.C2D_MESSAGE get it.
	 */
	private void sendPushBroadcast(Context context, Intent broadcast) {
		broadcast.setPackage(context.getPackageName());
		context.sendBroadcast(broadcast, context.getPackageName() + ".permission.C2D_MESSAGE");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		StringBuilder sb = new StringBuilder();

		sb.append("KEYS: ");

		// Every extra is written as [key=value]; for both the log line and the toast below.
		Set<String> keys = intent.getExtras().keySet();
		for (String key : keys) {
			sb.append("[").append(key);
			sb.append("=").append(intent.getExtras().get(key).toString()).append("]; ");
		}

		Log.e("GCMBaseIntentService", sb.toString());

		Intent broadcast = new Intent(PushNotificationManager.EventReceiver.PUSH_ACTION);

		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_TYPE, PushNotificationManager.EventReceiver.PUSH_ACTION_MESSAGE);
		// The whole incoming Intent is attached as a Parcelable extra; EventReceiver passes the
		// outer broadcast to onMessage, so a listener reads this extra to reach the push payload.
		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE, intent);

		sendPushBroadcast(context, broadcast);

		// The same key dump is also shown to the user as a long toast.
		Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Connects to src, decodes the response stream with BitmapFactory and returns the bitmap; any
	 * IOException, including a malformed URL, is printed and gives null, and a body that is not a
	 * decodable image also yields null.
	 */
	public Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e("GCMBaseIntentService", "onRegistered: " + registrationId);

		Intent broadcast = new Intent(PushNotificationManager.EventReceiver.PUSH_ACTION);
		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_TYPE, PushNotificationManager.EventReceiver.PUSH_ACTION_REGIST);
		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE, registrationId);

		sendPushBroadcast(context, broadcast);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e("GCMBaseIntentService", "onUnregistered: " + registrationId);

		Intent broadcast = new Intent(PushNotificationManager.EventReceiver.PUSH_ACTION);
		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_TYPE, PushNotificationManager.EventReceiver.PUSH_ACTION_UNREGIST);
		broadcast.putExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE, registrationId);

		sendPushBroadcast(context, broadcast);
	}

	/**
	 * Falls back to the single constant SENDER_ID when the base class cannot supply sender IDs and
	 * throws IllegalStateException.
	 */
	@Override
	protected String[] getSenderIds(Context context) {
		try {
			return super.getSenderIds(context);
		} catch (IllegalStateException e) {
			return new String[]{PushNotificationManager.SENDER_ID};
		}
	}
}
