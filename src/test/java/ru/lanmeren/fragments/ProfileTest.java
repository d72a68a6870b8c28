/*
 * Robolectric tests of the profile screen reached through the avatar menu item after logging in
 * with LogInTest's helpers. The first test checks the account fields and that each profile link
 * starts an ACTION_VIEW intent for its page. The other two use an account that skipped its nick,
 * prepared by the static helper below. One chooses a nick through the profile; the other leaves
 * the profile before the server answers the nick check.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.LogInTest.click;
import static ru.lanmeren.fragments.LogInTest.text;
import static ru.lanmeren.fragments.LogInTest.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import sitestub.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	@Test
	public void profileShowsTheAccountAndOpensItsSitePages() {
		Site.restart();
		Root root = LogInTest.logIn(Robolectric.buildActivity(Root.class).setup().get(), "semen", "semen123");
		click(root, R.id.content_view, R.id.menuAvatar);
		View v = view(root, R.id.content_view);
		// An empty run field means the profile has not loaded yet, so its text is used as the sign
		// that the answer arrived.
		Site.waitFor("the profile", () -> text(v, R.id.profileRun).length() > 0);
		assertEquals("Семён", text(v, R.id.profileNick));
		assertEquals("Казань", text(v, R.id.profileCity));
		assertEquals("-3", text(v, R.id.profileRating));
		assertEquals("180 000", text(v, R.id.profileRun));
		// semen has no photo: the grey band is the avatar's height + 100 px, and the texts go on below it
		for (int id : new int[]{R.id.profileNick, R.id.profileCity, R.id.profileRating, R.id.profileRun})
			Site.waitFor("the header's texts laid out", () -> v.findViewById(id).getHeight() > 0);
		LogInTest.waitForPicture(v, R.id.profileAvatar);

		int[] links = {R.id.profileEdit, R.id.profileMyOffer, R.id.profileGarage, R.id.profileMessage, R.id.profileComment};
		String[] pages = {"profile", "offers", "garage", "postbox", "comments"};
		// links and pages are parallel arrays. getNextStartedActivity removes each intent from the
		// queue, so every click is matched with the intent it started.
		for (int i = 0; i < links.length; i++) {
			v.findViewById(links[i]).performClick();
			Intent intent = shadowOf(root).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://cars-portal.example/my/" + pages[i] + "/", intent.getDataString());
		}
	}

	/** Logs olga in, who skips the nick asked for, and opens her profile. */
	static View olgasProfile(Root root) {
		LogInTest.submit(root, "olga", "olga123");
		// button2 of the nick prompt skips choosing a nick, which leaves the profile to show its
		// "Нет ника Выбрать" link.
		LogInTest.prompt("Введите ник").findViewById(R.id.button2).performClick();
		// Here the avatar is clicked in menu_frame rather than content_view.
		click(root, R.id.menu_frame, R.id.menuAvatar);
		View v = view(root, R.id.content_view);
		Site.waitFor("the profile", () -> text(v, R.id.profileRun).length() > 0);
		return v;
	}

	@Test
	public void withoutANickTheProfileLinkChoosesOne() {
		SiteStub site = Site.restart();
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		View v = olgasProfile(root);
		assertEquals("Нет ника Выбрать", text(v, R.id.profileNick));

		v.findViewById(R.id.profileNick).performClick();
		LogInTest.answerNick("Введите ник", "olga_k");
		// The new nick is shown with a capital first letter, while the server stores it as typed.
		Site.waitFor("the new nick", () -> "Olga_k".equals(text(v, R.id.profileNick)));
		assertEquals("olga_k", site.userValue("olga", "nick"));
	}

	@Test
	public void aNickCheckAnsweredAfterTheUserLeftTheProfileIsDropped() {
		SiteStub site = Site.restart();
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		olgasProfile(root).findViewById(R.id.profileNick).performClick();
		// The nick check is held. The progress dialog is cancelled and Back is pressed before any
		// answer comes.
		site.hold(true); // a slow network
		LogInTest.answerNick("Введите ник", "olga_k");
		ShadowDialog.getLatestDialog().cancel(); // Back closes the progress first
		root.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		site.hold(false);
		Site.pause();
		// Once the late answer is let through, the content must still be MainMenu, so the answer
		// opened nothing.
		assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MainMenu);
	}
}
