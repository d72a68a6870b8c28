/*
 * Logs ivan in, logs out from the profile screen, and checks that the old Root finishes, the site
 * ends ivan's session and the new Root starts logged out. The new Root's preferences then hold an
 * empty token and login and a uid of "0", and both the main menu and the side menu offer the login
 * entry again instead of the profile.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.lanmeren.fragments.LogInTest.click;
import static ru.lanmeren.fragments.LogInTest.view;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;
import sitestub.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	@Test
	public void logOutEndsTheSessionAndRestartsRootLoggedOut() {
		SiteStub site = Site.restart();
		Root root = LogInTest.logIn(Robolectric.buildActivity(Root.class).setup().get(), "ivan", "ivan123");
		assertTrue(site.loggedIn("ivan"));
		click(root, R.id.content_view, R.id.menuAvatar);
		click(root, R.id.content_view, R.id.profileExit);
		Root next = Site.next(root, Root.class);
		assertTrue(root.isFinishing());
		// The logout reaches the site only after a while, so this waits instead of asserting at
		// once.
		Site.waitFor("the logout", () -> !site.loggedIn("ivan"));

		SPHelper prefs = new SPHelper(next);
		assertEquals("", prefs.getFromPrefsString("lanmeren.pref.token"));
		assertEquals("", prefs.getFromPrefsString("lanmeren.pref.login"));
		assertEquals("0", prefs.getFromPrefsString("lanmeren.pref.uid"));
		// The same checks run on the menu filling the screen and on the side menu, since both
		// carry the login entry and the profile block.
		for (int menu : new int[] {R.id.content_view, R.id.menu_frame}) {
			assertEquals(View.VISIBLE, view(next, menu).findViewById(R.id.menuProfileLs).getVisibility());
			assertEquals(View.GONE, view(next, menu).findViewById(R.id.menuProfileLayout).getVisibility());
		}
	}
}
