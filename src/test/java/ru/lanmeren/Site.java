package ru.lanmeren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;

import sitestub.SiteStub;

/**
 * Test support: the site stand-in on port 80 (the app's fixed hosts resolve to 127.0.0.1 through
 * stubs/hosts), and waiting for the app's background requests as the main looper runs.
 */
public final class Site {

	private static SiteStub server;

	private Site() {
	}

	/** A fresh server, started from the seed. */
	public static SiteStub restart() {
		stop();
		server = SiteStub.start(80);
		return server;
	}

	/**
	 * Lets the app's background work (requests, picture downloads) end and hand its results over
	 * while the test's screens are still there, so that none lands in the next test; then stops.
	 */
	public static void stop() {
		if (server != null) server.hold(false);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor("the app's background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		if (server != null) server.stop();
		server = null;
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) return;
				if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** The user takes a moment (replies to earlier requests come in meanwhile). */
	public static void pause() {
		final long end = System.currentTimeMillis() + 1000;
		waitFor("a moment", () -> System.currentTimeMillis() > end);
	}

	/** Waits for the activity to start another one, and starts it as the system would. */
	public static <T extends Activity> T next(final Activity from, Class<T> type) {
		waitFor(type.getSimpleName() + " to be started", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent.getComponent());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
