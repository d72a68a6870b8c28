package ru.lanmeren.ComplexPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept as JSON in SharedPreferences. The sell steps open it under different names
 * ("sell_pref", "sell_layout", "sell_information_pref", ...) but rely on sharing one store: a
 * step that clears "sell_information_pref" or "sell_layout" means to drop what all steps kept,
 * and SellInformation opens it before it has a Context. So every name gives the one store of the
 * application. Every write applies at once; commit() only flushes to disk.
 */
public class ComplexPreferences {

	private static ComplexPreferences instance;
	private static final Gson GSON = new Gson();
	private static final String FILE = "complex_preferences";

	private Context context;
	private SharedPreferences preferences;

	private ComplexPreferences(Context context, int mode) {
		this.context = context;
		preferences = context.getSharedPreferences(FILE, mode);
	}

	public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
		if (instance == null || (context != null && instance.context != context.getApplicationContext()))
			instance = new ComplexPreferences(context.getApplicationContext(), mode);
		return instance;
	}

	public void putObject(String key, Object object) {
		preferences.edit().putString(key, GSON.toJson(object)).apply();
	}

	/**
	 * Null when nothing is kept under the key.
	 */
	public <T> T getObject(String key, Class<T> type) {
		String json = preferences.getString(key, null);
		return json == null ? null : GSON.fromJson(json, type);
	}

	public void removeObject(String key) {
		preferences.edit().remove(key).apply();
	}

	public void saveToPrefsBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean getFromPrefsBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void saveToPrefsString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void clear() {
		preferences.edit().clear().apply();
	}

	public void commit() {
		preferences.edit().commit();
	}
}
