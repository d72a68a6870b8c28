/*
 * Feeds JsonParser server replies built as JSON text, each with a top-level "date" and a "result"
 * object, and checks the fields read from opinion lists, offer lists, modifications and sell
 * properties. item fills every expected key with "1" and then overrides a few, so only the
 * overridden values need checking. Opinion and offer parsing return null, not a partial list, when
 * one key or the whole list is missing.
 */
package ru.lanmeren.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.lanmeren.data.Modify;
import ru.lanmeren.data.Offer;
import ru.lanmeren.data.Opinion;
import ru.lanmeren.data.SellInformationData;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonParserTest {

	/**
	 * Every key an opinion item is built with; removing even one, as the test does with nick,
	 * makes parseOpinions return null.
	 */
	static final String OPINION_KEYS = "id photo opinion_age date nick comments model_name email brand_logo exes type_title crashes"
			+ " rus_brand_name stars id_model brand_name approved_articles name id_garage approved_date class_eng class type title gid"
			+ " approved_opinions photos userid status avatar views run id_brand approvedby advice votes stars10 part sex"
			+ " rus_model_name update_date rank year";
	/**
	 * Every key an offer item is built with, each set to "1" by item unless overridden.
	 */
	static final String OFFER_KEYS = "date trans power brand_name name bonus cond_interior sleep_seats body_volume phone1 realprice"
			+ " phone2 width cond_electro vin cruise_speed body currency burden views color id_brand doors drive_truck cond_rear_susp"
			+ " id_body drive_resource length update_date id_saloon year id_seller body_material answs max_speed axes weight id"
			+ " cond_trans epoch id_model active displacement draught price type cabin_count favour helm photos customs"
			+ " favouruntil_date cond_tyre id_modelclass city id_modifying_group run interior drive delete_date hidden_date volume"
			+ " cond_engine cond_fwd_susp paid stat_update id_modifying paiduntil_date drive_count engine_type photo model_name";

	/** An item holding "1" under every key, then the given key/value pairs. */
	static JSONObject item(String keys, Object... pairs) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys.split(" "))
			o.put(k, "1");
		// pairs alternate key and value and must have even length, or pairs[i + 1] runs past the
		// end; put replaces, so a pair overrides the "1" set above.
		for (int i = 0; i < pairs.length; i += 2)
			o.put((String) pairs[i], pairs[i + 1]);
		return o;
	}

	@Test
	public void opinionListPage() throws Exception {
		JSONArray list = new JSONArray().put(item(OPINION_KEYS, "id", 5, "nick", "ivan", "date", "2014-12-01 10:00:00"))
				.put(item(OPINION_KEYS, "id", 6));
		String reply = new JSONObject().put("date", "1")
				.put("result", new JSONObject().put("total", 25).put("opinion_list", list)).toString();

		ArrayList<Opinion> opinions = JsonParser.parseOpinions(reply);
		assertEquals(2, opinions.size());
		assertEquals(5, opinions.get(0).getId());
		assertEquals("ivan", opinions.get(0).getNick());
		// The stored date "2014-12-01 10:00:00" is shown day first with a two-digit year:
		// 01.12.14.
		assertEquals("01.12.14", opinions.get(0).getListDate());
		// OPINION_KEYS has no "total", so this 25 comes from the result's total, reaching every
		// opinion, not just the first.
		assertEquals(25, opinions.get(1).getTotal());
		assertEquals(25, JsonParser.getTotal(reply));
		// With null as the second argument, getTime returns the top-level "date", here "1".
		assertEquals("1", JsonParser.getTime(reply, null));

		// One missing key in one item turns the whole result into null rather than dropping that
		// item.
		list.getJSONObject(1).remove("nick");
		assertNull(JsonParser.parseOpinions(new JSONObject().put("result", new JSONObject().put("opinion_list", list)).toString()));
	}

	@Test
	public void offerListWithPremiumAndOrdinaryOffers() throws Exception {
		// The premium and ordinary lists sit side by side in result; each is picked by the name
		// passed to parseOfferList, and their total by the name passed to getTotal.
		JSONObject result = new JSONObject().put("ordinary_total", 31)
				.put("premium_offer_list", new JSONArray().put(item(OFFER_KEYS, "id", "7", "price", "900000")))
				.put("ordinary_offer_list", new JSONArray().put(item(OFFER_KEYS, "id", "42", "model_name", "Camry"))
						.put(item(OFFER_KEYS, "id", "43", "photo", JSONObject.NULL)));
		String reply = new JSONObject().put("date", "1").put("result", result).toString();

		ArrayList<Offer> premium = JsonParser.parseOfferList(reply, "premium_offer_list");
		ArrayList<Offer> ordinary = JsonParser.parseOfferList(reply, "ordinary_offer_list");
		assertEquals(1, premium.size());
		assertEquals("900000", premium.get(0).getPrice());
		assertEquals(2, ordinary.size());
		assertEquals("Camry", ordinary.get(0).getModelName());
		// The explicit JSON null set on the second item's photo comes back as the text "null", not
		// as Java null.
		assertEquals("null", ordinary.get(1).getPhoto());
		assertEquals(31, JsonParser.getTotal(reply, "ordinary_total"));

		result.remove("premium_offer_list");
		// A list name absent from result gives null, not an empty list.
		assertNull(JsonParser.parseOfferList(new JSONObject().put("result", result).toString(), "premium_offer_list"));
	}

	@Test
	public void modificationList() {
		// The second modification spells its keys horsepower and transmission where the first uses
		// power and trans; both spellings feed the same getters.
		String reply = "{\"date\":\"1\",\"result\":{\"photos\":[\"1.jpg\",\"2.jpg\"],\"modifs\":["
				+ "{\"id\":7,\"volume\":\"2.0\",\"name\":\"320i\",\"power\":\"150\",\"trans\":\"АКПП\"},"
				+ "{\"id\":8,\"volume\":\"3.0\",\"name\":\"330d\",\"horsepower\":\"245\",\"transmission\":\"МКПП\"}]}}";

		Modify modify = JsonParser.parseModify(reply);
		assertEquals(2, modify.getPhotos().size());
		assertEquals(2, modify.getModify().size());
		Modify.Modify2 m = modify.getModify().get(1);
		assertEquals(8, m.getId());
		assertEquals("330d", m.getName());
		assertEquals("245", m.getHorsepower());
		assertEquals("МКПП", m.getTransmission());
		assertEquals("3.0", m.getVolume());

		// getModifyList reads the same "modifs" array from the reply without the photos.
		ArrayList<Modify.Modify2> list = JsonParser.getModifyList(reply);
		assertEquals(7, list.get(0).getId());
		assertEquals("150", list.get(0).getHorsepower());
		assertEquals("АКПП", list.get(0).getTransmission());
	}

	/**
	 * The helm property offers three values, the last with an empty name; the run property has no
	 * "values" array at all.
	 */
	public static final String SELL_PROPERTIES = "{\"result\":{\"options\":[{\"id\":\"12\",\"name\":\"ABS\"}],\"properties\":["
			+ "{\"label\":\"Руль\",\"name\":\"c.helm\",\"required\":\"1\",\"value\":\"null\","
			+ "\"values\":[{\"name\":\"слева\",\"value\":\"1\"},{\"name\":\"справа\",\"value\":\"2\"},{\"name\":\"\",\"value\":\"0\"}]},"
			+ "{\"label\":\"Пробег\",\"name\":\"c.run\",\"required\":\"0\",\"value\":\"null\"}]}}";

	@Test
	public void sellPropertiesWithPickList() {
		SellInformationData data = JsonParser.parseSellInformation(SELL_PROPERTIES);
		assertEquals("ABS", data.getOptions().get(0).getName());
		// Options come out unselected after parsing.
		assertFalse(data.getOptions().get(0).isSelected());

		SellInformationData.Properties helm = data.getProperties().get(0);
		assertEquals("c.helm", helm.getName());
		// Three values go in and two come out: the entry with the empty name and value "0" is left
		// out.
		assertEquals(2, helm.getKey_value().size());
		for (SellInformationData.Properties.KEY_VALUE kv : helm.getKey_value())
			assertEquals(kv.getName().equals("слева") ? "1" : "2", kv.getValue());
		assertNull(helm.getmKeyValue());

		SellInformationData.Properties run = data.getProperties().get(1);
		// Without a "values" array, both getValues and getResult stay null.
		assertNull(run.getValues());
		assertNull(run.getResult());
		assertTrue(run.getRequired().equals("0"));
	}
}
