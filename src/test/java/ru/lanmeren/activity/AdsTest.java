/*
 * Drives Root against the local site server to check the ad banner and the "no ads" purchase.
 * setUp restarts the server, empties the static Root.screens and waits until the ad settings have
 * loaded. Only after that do banner checks reflect the server's list of screens. Tests move
 * between screens with the menu and pick helpers and read the banner through assertBanner.
 * Purchases are completed through the BillingProcessor test hook, and the resulting state is read
 * from the ADV_DISABLED flag in SPHelper.
 */
package ru.lanmeren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.data.AdScreen;
import ru.lanmeren.fragments.Model;
import ru.lanmeren.helpers.SPHelper;

/** Ads by the server's screen settings, buying "no ads" and restoring it, from Root's side menu. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private ActivityController<Root> controller;
	private Root root;

	@Before
	public void setUp() {
		Site.restart();
		// Root.screens is static and outlives a single test; emptying it first makes the wait
		// below end only once this run has fetched the settings, not at once with the previous
		// test's list.
		Root.screens = new ArrayList<AdScreen>();
		controller = Robolectric.buildActivity(Root.class).setup();
		root = controller.get();
		Site.waitFor("the ad settings", new Callable<Boolean>() {
			public Boolean call() {
				return !Root.screens.isEmpty();
			}
		});
	}

	@After
	public void tearDown() {
		// The activity is taken through pause, stop and destroy before Site.stop drains the
		// remaining background work and shuts the server.
		controller.pause().stop().destroy();
		Site.stop();
	}

	@Test
	public void bannerFollowsTheServersScreenSettings() {
		// Each menu or pick call returns only after the new content fragment has a view, so the
		// banner check right after it sees that screen's setting.
		menu(R.id.menuTech);
		assertBanner(true); // class_list
		pick(openedList(), 0);
		assertBanner(true); // brand_list
		pick(openedList(), 0);
		assertTrue(content() instanceof Model);
		assertBanner(false); // model_list is not in the settings
	}

	@Test
	public void anOpenedOpinionShowsTheLoadedInterstitialAndAnotherIsRequested() {
		menu(R.id.menuOtzivi);
		assertBanner(true); // main_list
		// The pull-to-refresh widget wraps the real grid; getRefreshableView is the AdapterView
		// that holds the opinions and takes the click.
		final PullToRefreshBase<?> grid = (PullToRefreshBase<?>) content().getView().findViewById(R.id.listView);
		Site.waitFor("the opinions", new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) grid.getRefreshableView()).getCount() > 0;
			}
		});
		pick((AdapterView<?>) grid.getRefreshableView(), 0);
		// One opened opinion shows the interstitial exactly once; isLoaded being true afterwards
		// shows that a fresh one was requested and has loaded.
		assertEquals(1, root.interstitial.getShowCount());
		assertTrue(root.interstitial.isLoaded());
	}

	@Test
	public void anUnpaidPurchaseOrRestoreLeavesAdsOn() {
		menu(R.id.sharing);
		// settingLayout starts the purchase and restoreLayout the restore; here the purchase is
		// never completed, so the restore finds nothing owned.
		root.findViewById(R.id.settingLayout).performClick();
		root.findViewById(R.id.restoreLayout).performClick();
		assertEquals("Покупки восстановлены", ShadowToast.getTextOfLatestToast());
		// The toast appears even though nothing was restored, so the flag, not the message, is
		// what proves the ads stay on.
		assertFalse(new SPHelper(root).getFromPrefsBoolean("ADV_DISABLED"));
		menu(R.id.menuTech);
		assertBanner(true);
	}

	@Test
	public void aCompletedPurchaseTurnsAdsOffAndRestoreBringsThatBack() {
		menu(R.id.sharing);
		root.findViewById(R.id.settingLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the stand-in's answer: cancelled
		// Completes the "remove_ads" purchase through the library's test hook, after the first
		// answer was a cancel.
		BillingProcessor.completePurchaseForTest("remove_ads");
		assertTrue(new SPHelper(root).getFromPrefsBoolean("ADV_DISABLED"));
		menu(R.id.menuTech);
		assertBanner(false);

		// Ads come back when the app forgets the flag; Restore finds "remove_ads" owned.
		new SPHelper(root).saveToPrefsBoolean("ADV_DISABLED", false);
		// Ads return as soon as the flag is false, so each newly opened screen reads the
		// preference again rather than keeping a value from the purchase.
		menu(R.id.menuTech);
		assertBanner(true);
		menu(R.id.sharing);
		root.findViewById(R.id.restoreLayout).performClick();
		assertTrue(new SPHelper(root).getFromPrefsBoolean("ADV_DISABLED"));
		menu(R.id.menuTech);
		assertBanner(false);
	}

	/**
	 * Clicks a view in Root by id and waits until the content container holds a fragment that has
	 * its view.
	 */
	private void menu(int id) {
		root.findViewById(id).performClick();
		Site.waitFor("the screen", new Callable<Boolean>() {
			public Boolean call() {
				return content() != null && content().getView() != null;
			}
		});
	}

	private Fragment content() {
		return root.getSupportFragmentManager().findFragmentById(R.id.content_view);
	}

	/**
	 * Waits until the adapter has at least one item, so callers never pick from a list that is
	 * still loading.
	 */
	private AdapterView<?> openedList() {
		final AdapterView<?> list = (AdapterView<?>) content().getView().findViewById(R.id.listView);
		Site.waitFor("the list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		return list;
	}

	/**
	 * Remembers the current fragment, then waits until a different fragment with a view takes its
	 * place; the click passes a null view and id 0.
	 */
	private void pick(AdapterView<?> list, int position) {
		final Fragment before = content();
		list.performItemClick(null, position, 0);
		Site.waitFor("the next screen", new Callable<Boolean>() {
			public Boolean call() {
				return content() != before && content().getView() != null;
			}
		});
	}

	/**
	 * The banner is a TextView; a hidden banner must be GONE, not INVISIBLE, and its "Реклама"
	 * text is checked only when it is shown.
	 */
	private void assertBanner(boolean shown) {
		TextView banner = (TextView) root.findViewById(R.id.adView);
		assertEquals(shown ? View.VISIBLE : View.GONE, banner.getVisibility());
		if (shown) assertEquals("Реклама", banner.getText().toString());
	}
}
