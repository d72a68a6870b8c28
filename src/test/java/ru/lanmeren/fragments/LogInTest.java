/*
 * Drives login through the Auth form against the site stub. A blank field or a wrong password is
 * refused with a toast, a good login stores the session in preferences and restarts Root, a reply
 * arriving after the user left is ignored, and an account with no nick is prompted until the
 * server accepts one. The static helpers idle the main looper around view access so that pending
 * fragment transactions have run first; LogOutTest reuses view, click and logIn.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;
import sitestub.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	/** The view of the fragment in a Root container (content_view: the screen; menu_frame: the side menu). */
	static View view(Root root, int container) {
		// Runs queued main-thread work first, so a fragment just added to the container is found
		// and already has its view.
		shadowOf(Looper.getMainLooper()).idle();
		return root.getSupportFragmentManager().findFragmentById(container).getView();
	}

	static void click(Root root, int container, int id) {
		view(root, container).findViewById(id).performClick();
		// Idles again so whatever the click started has happened before the caller looks at the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Auth from the main menu and sends the login form. */
	static void submit(Root root, String login, String password) {
		// Opens Auth only when it is not already shown, so a second submit after a refused one
		// fills in the same form.
		if (!(root.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof Auth))
			click(root, R.id.content_view, R.id.menuProfileLs);
		View auth = view(root, R.id.content_view);
		((EditText) auth.findViewById(R.id.authLogin)).setText(login);
		((EditText) auth.findViewById(R.id.authPassword)).setText(password);
		auth.findViewById(R.id.authBtn).performClick();
	}

	/** Logs in a user who has a nick; returns the Root that the login restarts. */
	public static Root logIn(Root root, String login, String password) {
		submit(root, login, password);
		// A successful login starts a new Root, so the caller must carry on with the one Site.next
		// returns, not the old one.
		return Site.next(root, Root.class);
	}

	static void waitForToast(String text) {
		Site.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the nick prompt with this text. */
	static Dialog prompt(String text) {
		Site.waitFor(text, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// The null checks cover both the case of no dialog yet and a dialog that lacks the
			// prompt text view.
			TextView t = d == null ? null : (TextView) d.findViewById(R.id.inputDialogText);
			return t != null && d.isShowing() && text.equals(t.getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	static void answerNick(String prompt, String nick) {
		Dialog d = prompt(prompt);
		((EditText) d.findViewById(R.id.indpuDialogEditText)).setText(nick);
		d.findViewById(R.id.button1).performClick();
	}

	/** Waits until the image view shows a picture from the site (its placeholders are 64x48). */
	static void waitForPicture(View v, int id) {
		ImageView image = (ImageView) v.findViewById(id);
		Site.waitFor("the picture", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void logInNeedsBothFieldsRejectsAWrongPasswordAndStoresTheLogin() {
		Site.restart();
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		// A password of a single space counts as an empty field; the toast is checked at once,
		// without waiting for the site.
		submit(root, "ivan", " ");
		assertEquals("Необходимо заполнить все поля", ShadowToast.getTextOfLatestToast());
		submit(root, "ivan", "wrong");
		waitForToast("Не верный логин или пароль");
		// A refused login leaves no token behind.
		assertEquals("", new SPHelper(root).getFromPrefsString("lanmeren.pref.token", ""));

		// the form, password and all, is not written out
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured during the successful login to check that the password never
		// appears in what is printed.
		System.setOut(new PrintStream(printed, true));
		Root next;
		try {
			next = logIn(root, "ivan", "ivan123");
		} finally {
			// Restored in finally, so a failing login does not leave later output captured.
			System.setOut(out);
		}
		assertFalse(printed.toString().contains("ivan123"));
		SPHelper prefs = new SPHelper(root);
		assertEquals("1", prefs.getFromPrefsString("lanmeren.pref.uid"));
		assertEquals("ivan", prefs.getFromPrefsString("lanmeren.pref.login"));
		assertEquals("stuff/avatars/1.png", prefs.getFromPrefsString("lanmeren.pref.avatar"));
		assertTrue(prefs.getFromPrefsString("lanmeren.pref.token").length() > 0);
		// Both the old Root's side menu and the new Root's main menu show the nick as Ivan.
		assertEquals("Ivan", text(view(root, R.id.menu_frame), R.id.menuNick));
		assertEquals("Ivan", text(view(next, R.id.content_view), R.id.menuNick));
	}

	@Test
	public void aLogInAnsweredAfterTheUserLeftIsDropped() {
		SiteStub site = Site.restart();
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		// With replies held, the login request stays open while the user backs out of the progress
		// dialog and then out of Auth.
		site.hold(true); // a slow network
		submit(root, "ivan", "ivan123");
		ShadowDialog.getLatestDialog().cancel(); // Back closes the progress first
		root.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		site.hold(false);
		// The site does log ivan in, yet the app, already back at the main menu, stays there.
		Site.waitFor("the login on the site", () -> site.loggedIn("ivan"));
		Site.pause();
		assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof MainMenu);
	}

	@Test
	public void anAccountWithoutANickIsAskedForOneThatTheServerAccepts() {
		SiteStub site = Site.restart();
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		submit(root, "olga", "olga123");
		// The prompt text tells a nick refused as not allowed ("o!") apart from one already taken
		// ("IVAN", which clashes with ivan's nick Ivan despite the different case).
		answerNick("Введите ник", "o!");
		answerNick("Недопустимый ник. Введите другой", "IVAN");
		answerNick("Этот ник уже занят. Введите другой", "olga_k");
		// The profile shows the nick with a capital first letter, while the site stores it as
		// typed, olga_k.
		Site.waitFor("the profile with the new nick", () -> view(root, R.id.content_view).findViewById(R.id.profileNick) != null
				&& "Olga_k".equals(text(view(root, R.id.content_view), R.id.profileNick)));
		assertEquals("Olga_k", text(view(root, R.id.menu_frame), R.id.menuNick));
		assertEquals("olga_k", site.userValue("olga", "nick"));
	}
}
