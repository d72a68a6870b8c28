/*
 * Drives the offer search into the results list. The default search, the sort and the price filter
 * decide which offer ids appear and in what order. Scrolling to the end loads a second page, an
 * impossible price shows the empty text, and the region, body and results replies are cached in
 * the local database under their request. ids turns a list into its ordered id string.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.OfferSteps.*;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.DBAdaptor;

@RunWith(RobolectricTestRunner.class)
public class OfferListTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	@Test
	public void theResultsFollowTheFormsFiltersAndSort() {
		Root root = root();
		click(top(root), R.id.menuobyavleniya);
		click(at(root, Offer.class), R.id.offerOk);
		// The rows with ids -1 and -2 are headings, named Premium and Объявления as checked below,
		// and the offers follow each heading.
		assertEquals("[-1, 1, -2, 2, 4, 3]", ids(list(at(root, OfferList.class))));
		assertEquals("Premium", name(list(at(root, OfferList.class)).getItemAtPosition(0)));
		assertEquals("Объявления", name(list(at(root, OfferList.class)).getItemAtPosition(2)));

		root.onBackPressed();
		Offer offer = at(root, Offer.class);
		click(offer, R.id.offerSortLayout);
		// Sort choice 0 swaps the last two ordinary offers.
		choose(0);
		click(offer, R.id.offerOk);
		assertEquals("[-1, 1, -2, 2, 3, 4]", ids(list(at(root, OfferList.class))));

		root.onBackPressed();
		offer = at(root, Offer.class);
		click(offer, R.id.offerPriceLayout);
		// An upper price of 700000 leaves only offers 2 and 4, with no heading rows.
		wheel(R.id.np2, "700000");
		ok();
		click(offer, R.id.offerOk);
		assertEquals("[2, 4]", ids(list(at(root, OfferList.class))));
	}

	@Test
	public void morePagesComeAsTheUserScrolls() {
		Root root = root();
		// Adds 11 ordinary offers through the site's save call, each with its own price and phone,
		// so the results outgrow one page.
		for (int i = 0; i < 11; i++)
			site("service/mobile/1.1/auto.offer.save/", "c.id_modelclass=1&c.id_brand=2&c.id_model=22&c.year=2012&c.price=" + (100000 + i)
					+ "&s.name=Seller&s.password=x&s.phone1=790000000" + (10 + i));
		click(top(root), R.id.menuobyavleniya);
		click(at(root, Offer.class), R.id.offerOk);
		final ListView lv = list(at(root, OfferList.class));
		// With 14 ordinary offers and 17 rows in the end, the first page's 13 rows are the two
		// headings, one premium offer and ten ordinary ones; page 2 adds the last four.
		assertEquals(13, lv.getCount());
		// Selecting the last row stands for scrolling to the end, which must ask for the next
		// page.
		lv.setSelection(12);
		Site.waitFor("page 2", () -> lv.getCount() == 17);
		assertTrue(ids(lv).endsWith(", 2, 4, 3]"));
		// all 14 ordinary offers are in: the premium rows do not make it ask for a page 3
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(at(root, OfferList.class).isLoadMore);
	}

	@Test
	public void anEmptyResultSaysNothingWasFound() {
		Root root = root();
		click(top(root), R.id.menuobyavleniya);
		Offer offer = at(root, Offer.class);
		click(offer, R.id.offerPriceLayout);
		wheel(R.id.np1, "4900000");
		ok();
		click(offer, R.id.offerOk);
		final OfferList list = at(root, OfferList.class);
		Site.waitFor("the empty text", () -> list.getView().findViewById(R.id.offerListNone).getVisibility() == View.VISIBLE);
		assertEquals("Ничего не найдено", text(list, R.id.offerListNone));
	}

	@Test
	public void regionsBodiesAndResultsAreCachedUnderTheirRequest() {
		Root root = root();
		click(top(root), R.id.menuobyavleniya);
		click(at(root, Offer.class), R.id.offerRegionLayout);
		Region region = at(root, Region.class);
		// list returns only once rows are shown, so the reply has been received before the cache
		// is read.
		list(region.fragments[0]);
		root.onBackPressed();
		click(at(root, Offer.class), R.id.offerBodyLayout);
		BodyType body = at(root, BodyType.class);
		list(body);
		root.onBackPressed();
		click(at(root, Offer.class), R.id.offerOk);
		OfferList results = at(root, OfferList.class);
		list(results);
		// Each fragment keeps the request it sent; that request is the cache key, and the stored
		// JSON must carry a date field.
		for (String request : new String[] {region.request, body.request, results.requestTemp}) {
			// A new adaptor is opened and closed around each lookup.
			DBAdaptor db = new DBAdaptor(root);
			db.open();
			Cursor c = db.getValue(request);
			assertTrue(request, c.moveToFirst() && c.getString(c.getColumnIndex("json")).contains("\"date\""));
			db.close();
		}
	}

	static String ids(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) sb.append(i == 0 ? "" : ", ").append(((ru.lanmeren.data.Offer) lv.getItemAtPosition(i)).getId());
		return "[" + sb + "]";
	}
}
