/*
 * Checks that DBAdaptor keeps a JSON reply and a time string under each request URL, that
 * inserting again under the same URL replaces that row instead of adding one, and that a row
 * stored under another URL stays as it was; assertRow reads a row back through getValue.
 */
package ru.lanmeren.helpers;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdaptorTest {

	@Test
	public void storedReplyIsReadBackAndReplacedUnderTheSameRequest() {
		DBAdaptor db = new DBAdaptor(RuntimeEnvironment.getApplication());
		db.open();
		db.insertValue("http://a/list/?page=0", "{\"a\":1}", "100");
		db.insertValue("http://a/list/?page=1", "{\"b\":1}", "101");
		assertRow(db, "http://a/list/?page=0", "{\"a\":1}", "100");

		db.insertValue("http://a/list/?page=0", "{\"a\":2}", "200");
		assertRow(db, "http://a/list/?page=0", "{\"a\":2}", "200");
		assertRow(db, "http://a/list/?page=1", "{\"b\":1}", "101");
		db.close();
	}

	private static void assertRow(DBAdaptor db, String request, String json, String time) {
		Cursor c = db.getValue(request);
		// A count of exactly one proves the second insert under page=0 replaced the first row
		// rather than adding a duplicate.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(json, c.getString(c.getColumnIndex(DBAdaptor.FIELD_JSON)));
		assertEquals(time, c.getString(c.getColumnIndex(DBAdaptor.FIELD_TIME)));
		c.close();
	}
}
