/*
 * Checks the offer search form and its pickers. The region tabs and the class, brand, model and
 * body lists return their choice to the form. Choice dialogs and number wheels fill the form, and
 * a new form instance restores what they set, while the clean button resets it. Pickers brought
 * back must not double their rows, and a failed region load must offer an exit and close its
 * progress. names turns a list into its ordered item names.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.lanmeren.fragments.OfferSteps.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class OfferSearchTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	@Test
	public void thePickersReturnTheirChoiceToTheForm() {
		Root root = root();
		click(top(root), R.id.menuobyavleniya);
		Offer offer = at(root, Offer.class);
		assertEquals("Легковые", text(offer, R.id.offerClass));
		click(offer, R.id.offerModelLayout);
		// Without a brand the model picker does not open; only a toast appears.
		assertEquals("Выберите марку", ShadowToast.getTextOfLatestToast());

		click(offer, R.id.offerRegionLayout);
		Region region = at(root, Region.class);
		ViewGroup tabs = (ViewGroup) region.mTitles.getChildAt(0);
		assertEquals("РОССИЯ", ((TextView) tabs.getChildAt(0)).getText().toString());
		// Минская область is absent from the first tab's list and is picked from the second tab.
		assertTrue(names(list(region.fragments[0])).contains("Москва"));
		assertFalse(names(list(region.fragments[0])).contains("Минская область"));
		tabs.getChildAt(1).performClick();
		tap(list(region.fragments[1]), "Минская область");
		offer = at(root, Offer.class);
		assertEquals("Минская область", text(offer, R.id.offerRegion));

		click(offer, R.id.offerClassLayout);
		tap(list(at(root, Classes.class)), "Коммерческие");
		offer = at(root, Offer.class);
		assertEquals("Коммерческие", text(offer, R.id.offerClass));
		// Switching to the commercial class relabels the first field and hides the drive field.
		assertEquals("Тип", text(offer, R.id.offerForm01));
		assertEquals(View.GONE, offer.getView().findViewById(R.id.offerDriveLayout).getVisibility());

		click(offer, R.id.offerBrandLayout);
		ListView brands = list(at(root, Brand.class));
		// Each picker list starts with a Все row before the real entries.
		assertEquals("[Все, Toyota, GAZ]", names(brands));
		tap(brands, "GAZ");
		click(at(root, Offer.class), R.id.offerModelLayout);
		tap(list(at(root, Model.class)), "Gazelle Next");
		click(at(root, Offer.class), R.id.offerBodyLayout);
		ListView bodies = list(at(root, BodyType.class));
		assertEquals("[Все, Фургон, Микроавтобус]", names(bodies));
		tap(bodies, "Фургон");
		offer = at(root, Offer.class);
		assertEquals("GAZ", text(offer, R.id.offerBrand));
		assertEquals("Gazelle Next", text(offer, R.id.offerModel));
		assertEquals("Фургон", text(offer, R.id.offerBody));
	}

	@Test
	public void theBodyPickerShowsItsLoadedListAgainWhenItsScreenComesBack() {
		Root root = root();
		click(top(root), R.id.menuobyavleniya);
		click(at(root, Offer.class), R.id.offerBodyLayout);
		String bodies = names(list(at(root, BodyType.class)));
		root.setFragment(new Fragment(), "over", true); // another screen over the picker, then back
		top(root);
		root.onBackPressed();
		assertEquals(bodies, names(list(at(root, BodyType.class))));
		// The list must return with the same names, and no progress dialog may be left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dialogsAndWheelsAreStoredRestoredAndCleaned() {
		Root root = root();
		click(top(root), R.id.menuobyavleniya);
		Offer offer = at(root, Offer.class);
		click(offer, R.id.offerTransLayout);
		choose(2);
		click(offer, R.id.offerTypeLayout);
		choose(1);
		click(offer, R.id.offerDriveLayout);
		choose(3);
		// the sort dialog opens on its own choice, not on the drive's position 3
		click(offer, R.id.offerSortLayout);
		ok();
		// Pressing OK without choosing keeps the sort at Цене, its own default.
		assertEquals("Цене", text(offer, R.id.offerSort));
		click(offer, R.id.offerHelmLayout);
		choose(1);
		click(offer, R.id.offerSortLayout);
		choose(0);
		click(offer, R.id.offerPriceLayout);
		wheel(R.id.np1, "500000");
		ok();
		click(offer, R.id.offerYearLayout);
		wheel(R.id.np1, "2008");
		wheel(R.id.np2, "2012");
		ok();
		click(offer, R.id.offerRunLayout);
		wheel(R.id.np2, "150000");
		ok();
		click(offer, R.id.offerPowerLayout);
		wheel(R.id.np1, "100");
		wheel(R.id.np2, "200");
		ok();
		// Expected texts in the same order as ids. Index 4 is the sort field, which the clean
		// button resets to Дате rather than to an empty text.
		String[] form = {"Механика", "Бензин", "Полный", "Слева", "Дате", "От 500000 руб.", "От 2008 до 2012 г.", "До 150000 км.",
				"От 100 до 200 л.с."};
		int[] ids = {R.id.offerTransmission, R.id.offerType, R.id.offerDrive, R.id.offerHelm, R.id.offerSort, R.id.offerPay, R.id.offerYear,
				R.id.offerRunTo, R.id.offerPower};
		for (int i = 0; i < ids.length; i++) assertEquals(form[i], text(offer, ids[i]));

		// Opening the search again from the sliding menu makes a new form instance, which must
		// restore every value.
		click(root.getSupportFragmentManager().findFragmentById(R.id.menu_frame), R.id.menuobyavleniya);
		Offer again = at(root, Offer.class);
		assertFalse(again == offer);
		for (int i = 0; i < ids.length; i++) assertEquals(form[i], text(again, ids[i]));

		click(again, R.id.offerClean);
		for (int i = 0; i < ids.length; i++) assertEquals(i == 4 ? "Дате" : "", text(again, ids[i]));
		assertEquals("Легковые", text(again, R.id.offerClass));
		// Cleaning also resets the stored search to an empty JSON object.
		assertEquals("{}", new SPHelper(root).getFromPrefsString("lanmeren.pref.search", ""));
	}

	@Test
	public void regionsLoadedAgainAreNotDoubledAndAFailedLoadLeavesNoProgress() {
		Root root = root();
		click(top(root), R.id.menuobyavleniya);
		click(at(root, Offer.class), R.id.offerRegionLayout);
		final Region region = at(root, Region.class);
		int rows = list(region.fragments[0]).getCount();
		// the action bar's search replaces the screen; back makes its view again, which loads again
		root.showClasses("opinions", R.string.opinions);
		at(root, Classes.class);
		root.onBackPressed();
		at(root, Region.class);
		// The rebuilt view loads the regions again, and once its progress closes the row count
		// must equal the first load, not double it.
		Site.waitFor("the regions again", () -> !region.mDialog.isShowing());
		assertEquals(rows, list(region.fragments[0]).getCount());

		root.onBackPressed();
		// With the site stopped, opening the region picker again must fail and show an error
		// dialog.
		Site.stop();
		click(at(root, Offer.class), R.id.offerRegionLayout);
		Region failed = at(root, Region.class);
		Site.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ok(); // Выход
		at(root, Offer.class);
		// Exiting through the error must not leave the failed picker's progress dialog showing.
		assertFalse(failed.mDialog.isShowing());
	}

	/**
	 * name reads getName by reflection, so items of any type work; the brackets match
	 * List.toString.
	 */
	static String names(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) sb.append(i == 0 ? "" : ", ").append(name(lv.getItemAtPosition(i)));
		return "[" + sb + "]";
	}
}
