/*
 * Follows push messaging end to end under Robolectric. The splash starts a service, deliver runs
 * GCMIntentService on it, and the registration id the registrar holds must then reach
 * LanmerenApplication. A broadcast to the app's receiver starts the service again, and the message
 * must reach the listener set on the application and show a toast. Logging in afterwards must
 * leave the site holding the same id for that user.
 */
package ru.lanmeren.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.activity.SplashScreen;
import ru.lanmeren.customUI.LanmerenApplication;
import ru.lanmeren.fragments.LogInTest;
import ru.lanmeren.helpers.SPHelper;
import sitestub.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so the site started by Site.restart does not
		// outlive the test.
		Site.stop();
	}

	/** Runs GCMIntentService on an intent, as the system would. */
	static void deliver(Intent intent) {
		// create() must come before startCommand, as the system calls onCreate before
		// onStartCommand; 0 means no start flags and 1 is the start id.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void theStartRegistersTheIdReachesTheAppAndTheLoginAndMessagesReachItsListener() {
		SiteStub site = Site.restart();
		Application app = RuntimeEnvironment.getApplication();
		LanmerenApplication lanmeren = LanmerenApplication.getInstance();
		// Set before the splash is built, so the value is in place when the activity starts.
		new SPHelper(app).saveToPrefsBoolean("IS_FIRST_LAUNCH", true);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Runs the work the splash posted to the main looper; the next service the app started is
		// then handed to deliver.
		shadowOf(Looper.getMainLooper()).idle();
		deliver(shadowOf(app).getNextStartedService());
		String id = GCMRegistrar.getRegistrationId(app);
		Site.waitFor("the registration id", () -> id.equals(lanmeren.getpushRegisterID()));

		List<Intent> messages = new ArrayList<>();
		lanmeren.setMessageListener(messages::add);
		// a message as the system sends it, to the app's receiver
		app.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_RECEIVE).addCategory("ru.lanmeren").putExtra("text", "Новый ответ"));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast only leaves a service start pending; running that start through deliver is
		// what passes the message on.
		deliver(shadowOf(app).getNextStartedService());
		Site.waitFor("the message", () -> !messages.isEmpty());
		Site.waitFor("the message's toast", () -> "KEYS: [text=Новый ответ]; ".equals(ShadowToast.getTextOfLatestToast()));
		// The listener gets a wrapping intent; the pushed message is carried inside it as the
		// parcelable extra under PUSH_ACTION_VALUE.
		Intent message = messages.get(0).getParcelableExtra(PushNotificationManager.EventReceiver.PUSH_ACTION_VALUE);
		assertEquals("Новый ответ", message.getStringExtra("text"));

		LogInTest.logIn(Site.next(splash, Root.class), "ivan", "ivan123");
		assertEquals(id, site.userValue("ivan", "reg_id"));
	}
}
