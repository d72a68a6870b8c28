/*
 * Loads typefaces from the application's assets by asset path and keeps each one it creates in a
 * static map shared by all callers, so later calls with the same name return the cached instance
 * instead of reading the asset again.
 */
package com.aldator.nifty;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Provides a simple typeface cache.
 */
public class NiftyTypefaceHelper {
	private static final String TAG = "NiftyTypefaceHelper";

	private static final HashMap<String, Typeface> TYPEFACE_CACHE = 
		new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String name) {
		context = context.getApplicationContext();
		Typeface typeface;

		Log.d(TAG, "name=" + name);
		
		if (TYPEFACE_CACHE.containsKey(name)) {
			typeface = TYPEFACE_CACHE.get(name);
		} else {
			typeface = Typeface.createFromAsset(context.getAssets(), name);
			// A null typeface is never stored, so that name is loaded from the assets again on the
			// next call.
			if (null != typeface) {
				TYPEFACE_CACHE.put(name, typeface);
			}
		}

		return typeface;
	}
}
