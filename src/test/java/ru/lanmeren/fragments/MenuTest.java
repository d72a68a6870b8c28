/*
 * Checks the side menus and where they lead: preferences stored before the activity starts must
 * appear in both menu copies as the favourites count, the capitalised login and the avatar. Each
 * menu item must open its section as a single back-stack entry. Back must return to the main menu,
 * and from there it takes a second press to finish.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.LogInTest.click;
import static ru.lanmeren.fragments.LogInTest.text;
import static ru.lanmeren.fragments.LogInTest.view;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@After
	public void tearDown() {
		// Stops the site started by the test, so the next test begins from a fresh one.
		Site.stop();
	}

	/**
	 * Fragment transactions run on the main looper, so queued work is run first and the fragment
	 * returned is the one now in the content frame.
	 */
	static Fragment screen(Root root) {
		shadowOf(Looper.getMainLooper()).idle();
		return root.getSupportFragmentManager().findFragmentById(R.id.content_view);
	}

	@Test
	public void menusShowTheAccountAndFavouritesOpenEachSectionAndBackExitsOnTheSecondPress() {
		Site.restart();
		// Left from an earlier run: two favourites and a login without a nick.
		SPHelper prefs = new SPHelper(RuntimeEnvironment.getApplication());
		prefs.saveToPrefsString("lanmeren.pref.izbr", "{\"izbn\":[\"1\",\"2\"]}");
		prefs.saveToPrefsString("lanmeren.pref.login", "olga");
		prefs.saveToPrefsString("lanmeren.pref.avatar", "stuff/avatars/1.png");
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		// The main menu sits in the content frame and the sliding menu in the menu frame, and both
		// must read the same stored values.
		for (int menu : new int[] {R.id.content_view, R.id.menu_frame}) {
			View v = view(root, menu);
			assertEquals("2", text(v, R.id.menuIzbnCount));
			assertEquals("Olga", text(v, R.id.menuNick));
			LogInTest.waitForPicture(v, R.id.menuAvatar);
		}

		click(root, R.id.content_view, R.id.menuTech);
		assertTrue(screen(root) instanceof Classes);
		root.findViewById(R.id.actionBarMenu).performClick();
		assertTrue(root.getSlidingMenu().isMenuShowing());
		int[] items = {R.id.menuSale, R.id.menuOtzivi, R.id.menuobyavleniya, R.id.menuIzbnLayout, R.id.menuAvatar, R.id.sharing};
		Class<?>[] sections = {SellLayout.class, OpinionFirstPage.class, Offer.class, Izbn.class, Auth.class, Settings.class};
		for (int i = 0; i < items.length; i++) {
			click(root, R.id.menu_frame, items[i]);
			assertEquals(sections[i], screen(root).getClass());
			// Each click replaces the current section, so the back stack holds exactly one entry
			// after every item.
			assertEquals(1, root.getSupportFragmentManager().getBackStackEntryCount());
		}
		// The menu is checked as hidden only after the clock has moved on 600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(root.getSlidingMenu().isMenuShowing());

		root.onBackPressed();
		assertTrue(screen(root) instanceof MainMenu);
		// At the main menu the first back only shows the exit toast; the second finishes the
		// activity.
		root.onBackPressed();
		assertEquals("Нажмите еще раз для выхода", ShadowToast.getTextOfLatestToast());
		assertFalse(root.isFinishing());
		root.onBackPressed();
		assertTrue(root.isFinishing());
	}
}
