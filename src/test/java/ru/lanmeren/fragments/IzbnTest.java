/*
 * Seeds offer ids into preferences before Root starts, then opens the favourites screen and checks
 * that ids the site no longer returns are dropped from the list, from the menu count and from the
 * stored preference. The OfferSteps helpers build the activity and reach its views, and each test
 * ends with Site.stop.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static ru.lanmeren.fragments.OfferSteps.*;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class IzbnTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	/**
	 * Writes the ids as a JSON array under the izbn key before root() runs, so the screen starts
	 * from that stored list; for example ["1","2"] is saved as {"izbn":["1","2"]}.
	 */
	static Root withFavourites(String ids) {
		new SPHelper(RuntimeEnvironment.getApplication()).saveToPrefsString("lanmeren.pref.izbr", "{\"izbn\":" + ids + "}");
		return root();
	}

	@Test
	public void theStoredOffersAreFetchedAndThoseGoneAreDropped() {
		Root root = withFavourites("[\"1\",\"5\",\"2\"]");
		// The count comes from the stored ids alone, before any fetch, so the gone offer 5 still
		// counts here.
		assertEquals("3", text(top(root), R.id.menuIzbnCount));
		click(top(root), R.id.menuIzbnLayout);
		// Of the three stored ids only 1 and 2 come back from the site, so 5 is dropped and the
		// stored order is kept.
		assertEquals("[1, 2]", OfferListTest.ids(list(at(root, Izbn.class))));
		assertEquals("Часть добавленных в Избранное объявлений стали неактуальными. Список обновлен.", ShadowToast.getTextOfLatestToast());
		View menu = root.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		assertEquals("2", ((TextView) menu.findViewById(R.id.menuIzbnCount)).getText().toString());
		root.onBackPressed();
		at(root, MainMenu.class);
		// After leaving, the preference is rewritten without 5, in the same JSON shape that
		// withFavourites wrote.
		assertEquals("{\"izbn\":[\"1\",\"2\"]}", new SPHelper(root).getFromPrefsString("lanmeren.pref.izbr", ""));
	}

	@Test
	public void anOfferRemovedAndAddedAgainOnItsDetailStays() {
		Root root = withFavourites("[\"1\",\"2\"]");
		click(top(root), R.id.menuIzbnLayout);
		tap(list(at(root, Izbn.class)), "3 Series 320i");
		shown(root);
		// Two clicks on the favourites button remove the offer and add it back, so the list
		// reached by Back must still hold both ids.
		root.findViewById(R.id.actionBarIzbn).performClick();
		root.findViewById(R.id.actionBarIzbn).performClick();
		root.onBackPressed();
		assertEquals("[1, 2]", OfferListTest.ids(list(at(root, Izbn.class))));
	}

	@Test
	public void aListComingAfterLeavingIsDroppedAndTheListMadeAgainByTheSystemLoads() {
		Root root = withFavourites("[\"1\",\"5\",\"2\"]");
		final Izbn left;
		// Holding the lock on server keeps the site from answering, so the fragment is left before
		// its list request gets a reply.
		synchronized (server) { // the site answers nothing while this is held
			click(top(root), R.id.menuIzbnLayout);
			left = at(root, Izbn.class);
			root.onBackPressed();
			at(root, MainMenu.class);
		}
		Site.waitFor("the list's reply", () -> !left.mDialog.isShowing());
		// The late reply reaches a fragment that was already left and puts nothing into its list.
		assertEquals(0, left.mOfferList.size());

		click(top(root), R.id.menuIzbnLayout);
		// A second favourites screen, remade as the system would remake it, still loads the list
		// normally.
		remake(root, at(root, Izbn.class));
		assertEquals("[1, 2]", OfferListTest.ids(list(at(root, Izbn.class))));
	}
}
