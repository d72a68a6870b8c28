/*
 * Callback base with empty handlers for push registration, unregistration, errors and messages, so
 * subclasses override only what they need. It implements Parcelable but writes and reads no
 * fields, and CREATOR always builds a plain PushListener, so a parceled copy loses any overridden
 * behaviour.
 */
package ru.lanmeren.push;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class PushListener implements Parcelable {

	public void onRegistered(String registrationId) {
	}

	public void onUnregistered(String registrationId) {
	}

	public void onError(String errorId) {
	}

	public void onMessage(Intent intent) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public PushListener(Parcel in) {

	}

	public PushListener() {

	}

	public static final Parcelable.Creator<PushListener> CREATOR = new Parcelable.Creator<PushListener>() {
		public PushListener createFromParcel(Parcel in) {
			return new PushListener(in);
		}

		public PushListener[] newArray(int size) {
			return new PushListener[size];
		}
	};
}
