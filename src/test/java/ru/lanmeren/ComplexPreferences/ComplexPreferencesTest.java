/*
 * Runs Robolectric tests that check ComplexPreferences persistence of whole objects. Values
 * written through handles opened under different file names must all read back through one handle.
 * They must still do so after the static instance is dropped by reflection, which forces a fresh
 * instance to read from storage. A second test checks that removeObject drops a single key and
 * that clear, called through yet another name, empties the keys written before.
 */
package ru.lanmeren.ComplexPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.lanmeren.data.Modify;
import ru.lanmeren.data.SellInformationData;
import ru.lanmeren.utility.JsonParser;
import ru.lanmeren.utility.JsonParserTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComplexPreferencesTest {

	/**
	 * Every handle comes from getComplexPreferences with the Robolectric application and
	 * MODE_PRIVATE; only the name differs between calls.
	 */
	static ComplexPreferences open(String name) {
		return ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(), name, Context.MODE_PRIVATE);
	}

	/** As after a restart of the application: the next call builds a new instance. */
	static void forgetInstance() throws Exception {
		// Reflection on the private static field named "instance"; if that field is renamed, this
		// throws NoSuchFieldException and the test fails before any assertion.
		Field f = ComplexPreferences.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void sellDataIsKeptAcrossAFreshInstance() throws Exception {
		// A Modify2 with id 7, name "320i" and transmission "АКПП", built by the real parser so it
		// has the same shape the app stores.
		Modify.Modify2 modify = JsonParser.getModifyList(
				"{\"result\":{\"modifs\":[{\"id\":7,\"volume\":\"2.0\",\"name\":\"320i\",\"power\":\"150\",\"trans\":\"АКПП\"}]}}").get(0);
		SellInformationData data = JsonParser.parseSellInformation(JsonParserTest.SELL_PROPERTIES);
		SellInformationData.Properties helm = data.getProperties().get(0);
		// Picks the second helm choice, so the stored object carries a selected value that is also
		// one element of its own list.
		helm.setmKeyValue(helm.getKey_value().get(1));
		data.getProperties().get(1).setResult("120000");
		data.getOptions().get(0).setSelected(true);

		ComplexPreferences prefs = open("sell_pref");
		prefs.putObject("mModify2", modify);
		prefs.putObject("mPrice", "500000");
		prefs.saveToPrefsBoolean("isTorg", false);
		// Written through a handle named "sell_layout", while the three values above went through
		// "sell_pref"; all four are read back below through "sell_layout".
		open("sell_layout").putObject("mSellInformationDataInfo", data);
		// Dropping the instance makes the reads below go through a newly built object rather than
		// one still holding the written values in memory.
		forgetInstance();

		prefs = open("sell_layout");
		Modify.Modify2 m = prefs.getObject("mModify2", Modify.Modify2.class);
		assertEquals(7, m.getId());
		assertEquals("320i", m.getName());
		assertEquals("АКПП", m.getTransmission());
		assertEquals("500000", prefs.getObject("mPrice", String.class));
		// The default passed is true, so reading false proves the stored value was found.
		assertFalse(prefs.getFromPrefsBoolean("isTorg", true));

		SellInformationData d = prefs.getObject("mSellInformationDataInfo", SellInformationData.class);
		SellInformationData.Properties h = d.getProperties().get(0);
		assertEquals("c.helm", h.getName());
		assertEquals(2, h.getKey_value().size());
		// Compared by name and value, not identity: reading back builds new objects, so the
		// selected choice is no longer the same instance as the list element.
		assertEquals(helm.getKey_value().get(1).getName(), h.getmKeyValue().getName());
		assertEquals(helm.getKey_value().get(1).getValue(), h.getmKeyValue().getValue());
		assertEquals("120000", d.getProperties().get(1).getResult());
		assertTrue(d.getOptions().get(0).isSelected());
	}

	@Test
	public void removeAndClearActOnTheOneStoreAtOnce() {
		ComplexPreferences prefs = open("sell_pref");
		prefs.putObject("year", "2010");
		prefs.putObject("mPrice", "500000");
		prefs.removeObject("year");
		// A removed key reads back as null, not as an empty string.
		assertNull(prefs.getObject("year", String.class));

		// clearing the step-2 store ends the whole sell draft
		open("sell_information_pref").clear();
		// The price was written through "sell_pref", yet clearing through "sell_information_pref"
		// removes it too.
		assertNull(prefs.getObject("mPrice", String.class));
		// With the store cleared, the default true comes back for the missing isTorg key.
		assertTrue(prefs.getFromPrefsBoolean("isTorg", true));
	}
}
