/*
 * Creates the cash table the first time lanmeren.db is opened. The request column is UNIQUE so
 * that DBAdaptor's replace-on-conflict insert keeps one row per request. The time column is
 * declared without a type.
 */
package ru.lanmeren.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String CASH_CREATE_SQL = "create table "
			+ DBAdaptor.CASH_TABLE
			+ " ("
			+ DBAdaptor.FIELD_ID
			+ " integer primary key autoincrement, "
			+ DBAdaptor.FIELD_REQUEST + " text not null UNIQUE, "
			+ DBAdaptor.FIELD_JSON + " text not null, " + DBAdaptor.FIELD_TIME
			+ ");";

	public DBHelper(Context ctx) {
		super(ctx, DBAdaptor.DB_NAME, null, DBAdaptor.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CASH_CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
