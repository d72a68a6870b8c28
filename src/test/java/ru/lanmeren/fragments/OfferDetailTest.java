/*
 * Exercises the offer detail screen: its texts, description, equipment and specification blocks,
 * and the photo pager that opens the full-screen viewer. It also covers the share intent and the
 * favourites star, which rewrites the stored list and updates the side menu. The second test
 * checks that a rebuilt view refills from the offer kept in the fragment, and that a reply
 * arriving after the user has left stores nothing. rows and cell flatten a block into one
 * comparable string.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.OfferSteps.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.FullScreenImage;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	@Test
	public void theOfferShowsItsPhotosTextsAndListsAndIsSharedAndKept() {
		Root root = root();
		// a favourite whose id holds this offer's id, 1
		new SPHelper(root).saveToPrefsString("lanmeren.pref.izbr", "{\"izbn\":[\"10001\"]}");
		OfferDetail detail = detail(root, "3 Series 320i");
		int[] ids = {R.id.offerDetailBrand, R.id.offerDetailBonus, R.id.offerDetailYear, R.id.offerDetailRun, R.id.offerDetailVolum,
				R.id.offerDetailPrice, R.id.offerDetailLocation, R.id.offerDetailSeller, R.id.offerDetailDate};
		String[] texts = {"BMW 3 Series 320i", "Зимняя резина в подарок", "2010", "98.0 К", "2.0 л.", "750 000 р.", "Москва, Москва", "Иван",
				"20/03/2017"};
		for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(detail, ids[i]));
		assertEquals("Один владелец.\nСервисная книжка.", text(detail, R.id.offerDetailDescriptio));
		assertEquals("[ABS, Кондиционер, Подогрев сидений]", rows(detail, R.id.offerDetailComplLayout));
		assertEquals("[Коробка передач: автоматическая, Двигатель: бензин, Привод: задний, Руль: слева, Кузов: Седан, Цвет: чёрный, "
				+ "Таможня: растаможен]", rows(detail, R.id.offerDetailMainInformation));

		ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.photoListView);
		assertEquals(3, pager.getAdapter().getCount());
		((CirclePageIndicator) detail.getView().findViewById(R.id.offerDetailPageIndicator)).setCurrentItem(2);
		// top idles the main looper, so the indicator's page change has reached the pager before
		// it is read.
		top(root);
		assertEquals(2, pager.getCurrentItem());
		// The first child is clicked while page 2 is current, and the viewer still receives all
		// three photo paths in order.
		pager.getChildAt(0).performClick();
		Intent photos = shadowOf(root).getNextStartedActivity();
		assertEquals(FullScreenImage.class.getName(), photos.getComponent().getClassName());
		assertEquals(Arrays.asList("1/1.jpg", "1/2.jpg", "1/3.jpg"), photos.getStringArrayListExtra("offer"));

		root.findViewById(R.id.actionBarSharedIcon).performClick();
		Intent share = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is built from brand, year and the raw price, not the formatted one shown
		// on screen.
		assertEquals("BMW 3 Series (2010 г.)  Цена: 750000 руб. http://carsales.example/sale/cars/bmw/3er/1/",
				share.getStringExtra(Intent.EXTRA_TEXT));

		View menu = root.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		ImageView star = (ImageView) root.findViewById(R.id.actionBarIzbn);
		// getCreatedFromResId tells which drawable the star was last given, so the toggle can be
		// followed from unlike to like and back.
		assertEquals(R.drawable.offer_detail_unlike, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.offer_detail_like, shadowOf(star.getDrawable()).getCreatedFromResId());
		// This offer's id 1 is appended after the existing entry. That entry merely contains the
		// digit 1, so it must not be taken for this offer.
		assertEquals("{\"izbn\":[\"10001\",\"1\"]}", new SPHelper(root).getFromPrefsString("lanmeren.pref.izbr", ""));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menuIzbnLayout).getVisibility());
		assertEquals("1", ((TextView) menu.findViewById(R.id.menuIzbnCount)).getText().toString());

		star.performClick();
		assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.offer_detail_unlike, shadowOf(star.getDrawable()).getCreatedFromResId());
		// A second tap removes the offer again, and the menu's favourites row is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.menuIzbnLayout).getVisibility());
	}

	@Test
	public void aViewMadeAgainShowsTheKeptOfferAndAnOfferComingAfterLeavingIsDropped() {
		Root root = root();
		detail(root, "3 Series 320i");
		// the action bar's search replaces the screen; back makes its view again from the kept offer
		root.showClasses("opinions", R.string.opinions);
		at(root, Classes.class);
		root.onBackPressed();
		final OfferDetail again = at(root, OfferDetail.class);
		// The rebuilt view fills in asynchronously, so its brand text is polled.
		Site.waitFor("the kept offer", () -> "BMW 3 Series 320i".equals(text(again, R.id.offerDetailBrand)));

		root.onBackPressed();
		ListView offers = list(at(root, OfferList.class));
		final OfferDetail left;
		synchronized (server) { // the site answers nothing while this is held
			tap(offers, "Vesta 1.6 MT");
			left = at(root, OfferDetail.class);
			// Back is pressed while the site is held, so the detail is gone before its data can
			// arrive.
			root.onBackPressed();
			at(root, OfferList.class);
		}
		// Once the held reply is handled the progress closes, and the left fragment must still
		// hold no offer.
		Site.waitFor("the offer's reply", () -> !left.mDialog.isShowing());
		assertNull(left.mOfferDetail);
	}

	/** The texts of a block's rows, title and value joined. */
	static String rows(OfferDetail detail, int id) {
		ViewGroup block = (ViewGroup) detail.getView().findViewById(id);
		StringBuilder sb = new StringBuilder();
		// A row that is itself a TextView gives its text. Any other row is a title and a value
		// cell joined with no separator, so the spacing in the expected strings comes from the
		// cells themselves.
		for (int i = 0; i < block.getChildCount(); i++) {
			View row = block.getChildAt(i);
			sb.append(i == 0 ? "" : ", ").append(row instanceof TextView ? ((TextView) row).getText()
					: cell(row, R.id.offerDetailMainInformationTitle) + cell(row, R.id.offerDetailMainInformationValue));
		}
		// Brackets and ", " give the same shape as List.toString, so one literal can describe the
		// whole block.
		return "[" + sb + "]";
	}

	static String cell(View row, int id) {
		// Throws if the row has no view of this id or the view is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
