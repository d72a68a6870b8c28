/*
 * Caches JSON strings in one SQLite table, one row per request string, with a time value stored
 * beside each. The constructor only builds the helper; open() must run before insertValue or
 * getValue, because db stays null until then. Both methods act on the table that DBHelper creates,
 * and close() closes the helper's database.
 */
package ru.lanmeren.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBAdaptor {

	public static final String FIELD_ID = "_id";
	public static final String FIELD_REQUEST = "request";
	public static final String FIELD_JSON = "json";
	public static final String FIELD_TIME = "time";

	public static final String CASH_TABLE = "cash";
	public static final String DB_NAME = "lanmeren.db";
	public static final int DB_VERSION = 1;

	private DBHelper dbHelper = null;

	private SQLiteDatabase db = null;

	public DBAdaptor(Context ctx) {
		this.dbHelper = new DBHelper(ctx);
	}

	public void open() {
		this.db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public long insertValue(String request, String json, String time) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_REQUEST, request);
		cv.put(FIELD_JSON, json);
		cv.put(FIELD_TIME, time);

		// The request column is UNIQUE, so saving an existing request deletes the old row and adds
		// a new one with a fresh _id. The result is the new row id, or -1 on error.
		return db.insertWithOnConflict(
				CASH_TABLE, // table name
				null, // nullColumnHack
				cv, // values
				SQLiteDatabase.CONFLICT_REPLACE // conflict resolution
				);
	}

	/**
	 * Because request is UNIQUE, the cursor holds zero or one row. A null request is turned into
	 * the text "null" for matching.
	 */
	public Cursor getValue(String request) {
		return db.query(
				CASH_TABLE, // table
				new String[] { FIELD_ID, FIELD_REQUEST, FIELD_JSON, FIELD_TIME }, // columns
				FIELD_REQUEST + " = ?", // selection
				new String[] { String.valueOf(request) }, // selection args
				null, // group by
				null, // having
				null // sort order
				);
	}
}
