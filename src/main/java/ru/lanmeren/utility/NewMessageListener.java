package ru.lanmeren.utility;

import android.content.Intent;

/**
 * Gets each push message the application receives.
 */
public interface NewMessageListener {
	public void onNewMessage(Intent intent);
}
