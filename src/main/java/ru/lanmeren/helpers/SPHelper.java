package ru.lanmeren.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 
 * Класс - хелпер чтения/записи в Preferences
 * 
 */
public class SPHelper {
	
	
	/**
	 * Every read and write goes to this one private file. Keys are therefore shared by all callers
	 * and all value types. Reading a key with a getter of a different type than it was saved with
	 * throws ClassCastException.
	 */
	public final static String SHARED_PREFS = "SHARED_PREFS";
	
	private Context mContext;

	public SPHelper(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * 
	 * @param _key
	 *            - ключ по которому можно получить сохраненное значение
	 * @param _value
	 *            - значение которое нужно сохранить
	 */
	public void saveToPrefsString(String _key, String _value) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putString(_key, _value);
		// commit() writes to disk synchronously before returning. The same applies in every save
		// method below.
		prefsEdit.commit();
	}

	/**
	 * 
	 * @param _key
	 *            - ключ по которому можно получить сохраненное значение
	 * @param _value
	 *            - значение которое нужно сохранить
	 */
	public void saveToPrefsInt(String _key, int _value) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putInt(_key, _value);
		prefsEdit.commit();
	}

	/**
	 * 
	 * @param _key
	 *            - ключ по которому можно получить сохраненное значение
	 * @param _value
	 *            - значение которое нужно сохранить
	 */
	public void saveToPrefsLong(String _key, long _value) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putLong(_key, _value);
		prefsEdit.commit();
	}

	/**
	 * 
	 * @param _key
	 *            - ключ по которому можно получить сохраненное значение
	 * @param _value
	 *            - значение которое нужно сохранить
	 */
	public void saveToPrefsFloat(String _key, float _value) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putFloat(_key, _value);
		prefsEdit.commit();
	}
	

	/**
	 * 
	 * @param _key
	 *            - ключ по которому можно получить сохраненное значение
	 * @param _value
	 *            - значение которое нужно сохранить
	 */
	public void saveToPrefsBoolean(String _key, boolean _value) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		prefsEdit.putBoolean(_key, _value);
		prefsEdit.commit();
	}

	/**
	 * A missing key gives an empty string, never null.
	 */
	public String getFromPrefsString(String _key) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		String value = prefs.getString(_key, "");
		return value;
	}

	/**
	 * _default is returned only when the key is absent. A stored empty string is returned as is.
	 */
	public String getFromPrefsString(String _key, String _default) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		String value = prefs.getString(_key, _default);
		return value;
	}

	/**
	 * A missing key gives 0, as do the one-argument long and float getters. A stored 0 cannot be
	 * told apart from an absent key.
	 */
	public int getFromPrefsInt(String _key) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		int value = prefs.getInt(_key, 0);
		return value;
	}

	public int getFromPrefsInt(String _key, int _default) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		int value = prefs.getInt(_key, _default);
		return value;
	}

	public long getFromPrefsLong(String _key) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		long value = prefs.getLong(_key, 0);
		return value;
	}

	public long getFromPrefsLong(String _key, long _default) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		long value = prefs.getLong(_key, _default);
		return value;
	}
	public float getFromPrefsFloat(String _key) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		float value = prefs.getFloat(_key, 0);
		return value;
	}

	public float getFromPrefsFloat(String _key, float _default) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		float value = prefs.getFloat(_key, _default);
		return value;
	}
	

	/**
	 * 
	 * @param _key
	 *            - ключ по которому можно получить сохраненное значение
	 * @return значение по умолчанию false
	 */
	public boolean getFromPrefsBoolean(String _key) {
		// A missing key gives false, so a stored false and an absent key read the same.
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		boolean value = prefs.getBoolean(_key, false);
		return value;
	}

	/**
	 * 
	 * @param _key
	 *            - ключ по которому можно получить сохраненное значение
	 * @param _default
	 *            - значение по умолчанию
	 * @return _default если не найден _key, или значение найденное по ключу
	 */
	public boolean getFromPrefsBoolean(String _key, boolean _default) {
		SharedPreferences prefs = mContext.getSharedPreferences(SHARED_PREFS,
				Context.MODE_PRIVATE);
		boolean value = prefs.getBoolean(_key, _default);
		return value;
	}

}
