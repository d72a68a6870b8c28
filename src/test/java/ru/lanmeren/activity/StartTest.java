/*
 * Launches SplashScreen with Robolectric and follows each activity it starts through Site.next.
 * The tests cover a first launch through the walkthrough, an API version newer than the app's, a
 * version check answered with an error status, a later launch and a server that is down. Each test
 * sets up its own server or none, and tearDown always calls Site.stop so that no background
 * request carries into the next test.
 */
package ru.lanmeren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.fragments.MainMenu;
import ru.lanmeren.helpers.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	/** A first launch: the splash, the walkthrough and Skip. */
	private static Root throughTheWalkthrough() {
		// This path assumes IS_FIRST_LAUNCH is not yet stored; only the later-launch test sets it,
		// and each test starts with empty preferences.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		WalkthroughScreen walkthrough = Site.next(splash, WalkthroughScreen.class);

		walkthrough.findViewById(R.id.textSkip).performClick();
		return Site.next(walkthrough, Root.class);
	}

	@Test
	public void firstLaunchShowsTheWalkthroughAndSkipOpensTheMainMenu() {
		Site.restart();
		Root root = throughTheWalkthrough();
		Fragment content = root.getSupportFragmentManager().findFragmentById(R.id.content_view);
		assertTrue(content instanceof MainMenu);
		// When the server's API version matches, the menu buttons show and the warning stays
		// hidden.
		assertEquals(View.VISIBLE, root.findViewById(R.id.menuButtonLayout).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.menuWarningText).getVisibility());
		assertNotNull(root.findViewById(R.id.menu_frame));
	}

	@Test
	public void aNewerApiShowsTheWarningInsteadOfTheMenuButtons() {
		// The server reports "1.2", unlike the "1.1" in the app's request path, so Root shows the
		// warning in place of the menu buttons.
		Site.restart().apiVersion("1.2");
		Root root = throughTheWalkthrough();
		assertEquals(View.GONE, root.findViewById(R.id.menuButtonLayout).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.menuWarningText).getVisibility());
	}

	@Test
	public void aVersionCheckAnsweredWithAnErrorStatusStillOpensTheWalkthrough() throws Exception {
		// A bare JDK server takes port 80 in place of the usual site server and answers every path
		// with status 503 and the 2-byte body "{}", whose length matches the declared 2.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(503, 2);
			x.getResponseBody().write("{}".getBytes());
			x.close();
		});
		server.start();
		try {
			// twice: the first launch loads the HTTP classes; the second one's check ends within the splash's second
			for (int i = 0; i < 2; i++)
				Site.next(Robolectric.buildActivity(SplashScreen.class).setup().get(), WalkthroughScreen.class);
		} finally {
			// Stopped in finally, so port 80 is freed even if the walkthrough never starts and
			// Site.next fails by timeout.
			server.stop(0);
		}
	}

	@Test
	public void laterLaunchGoesStraightToRoot() {
		Site.restart();
		// Stores the flag that Skip stores after the walkthrough, so the splash treats this as a
		// later launch.
		new SPHelper(RuntimeEnvironment.getApplication()).saveToPrefsBoolean("IS_FIRST_LAUNCH", true);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Root root = Site.next(splash, Root.class);
		// The default passed is true, so reading false shows the splash put the extra explicitly
		// as false.
		assertFalse(root.getIntent().getBooleanExtra("isLastAPI", true));
	}

	@Test
	public void withTheServerDownTheSplashOffersExitAndReload() {
		// With no server listening, the splash's version request fails and the error dialog
		// appears.
		Site.stop();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Site.waitFor("the error dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button exits and the negative one retries.
		assertEquals("Выход", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Повторить", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}
}
