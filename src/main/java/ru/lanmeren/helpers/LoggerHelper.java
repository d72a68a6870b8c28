package ru.lanmeren.helpers;

import android.util.Log;

import ru.lanmeren.BuildConfig;

/**
 * Logs requests and replies in debug builds only.
 */
public class LoggerHelper {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}
}
