/*
 * Robolectric tests of the latest opinions list opened from the main menu: pages loading in as the
 * grid scrolls, pull to refresh, a pull that races a next-page request, and a tap that opens an
 * opinion. The class also holds the static helpers that OpinionLastPageTest imports. texts
 * flattens a view tree into one string, row renders one adapter row that way, frames advances the
 * main looper, and touch sends a synthetic motion event.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.MenuTest.screen;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import sitestub.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class OpinionsTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	/** The texts a view shows, its children's joined by "|". */
	static String texts(View v) {
		// A TextView ends the recursion. For a ViewGroup, each child's text is followed by '|', so
		// a group of text views showing "a" and "b" gives "a|b|". Any other view gives "".
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
		return b.toString();
	}

	/** What row i of a list shows. */
	static String row(AbsListView list, int i) {
		// The row is built with a null convertView, so a fresh view is made and the list's visible
		// children are left untouched.
		return texts(list.getAdapter().getView(i, null, list));
	}

	/** Lets the screen lay itself out. */
	static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens the opinions from the main menu; their first tab, the latest. */
	static Opinions latest(Root root) {
		root.findViewById(R.id.menuOtzivi).performClick();
		// The cast throws unless child fragment 0 of the current screen is the Opinions list.
		return (Opinions) screen(root).getChildFragmentManager().getFragments().get(0);
	}

	static void touch(View v, int action, float y) {
		// downTime is 0 and eventTime is now. x is fixed at 100 and the meta state is 0, so only
		// the action and y vary between calls.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	@Test
	public void latestOpinionsPageInAsTheListScrollsPullReloadsTheFirstPageAndATapOpensOne() {
		// With 21 opinions the first page fills 20 rows. Scrolling to the last row must bring the
		// 21st row in as a next page.
		Site.restart().copyOpinion(1, 15, "{}"); // 21 opinions: a page of 20 and one more
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		Opinions latest = latest(root);
		GridView grid = latest.mListView.getRefreshableView();
		Site.waitFor("the first page", () -> grid.getCount() == 20);
		assertEquals("|||Toyota 2.0 4WD (2008)|Первое ТО|ivan, 12.04.17, 0 комментариев||", row(grid, 0));

		grid.setSelection(19);
		frames();
		Site.waitFor("the next page", () -> grid.getCount() == 21);

		grid.setSelection(0);
		frames();
		// Down at y 10, then moves to 200 and 400 before the up, is a downward drag from the top.
		// The assertion below expects it to show the updating header.
		touch(latest.mListView, MotionEvent.ACTION_DOWN, 10);
		touch(latest.mListView, MotionEvent.ACTION_MOVE, 200);
		touch(latest.mListView, MotionEvent.ACTION_MOVE, 400);
		touch(latest.mListView, MotionEvent.ACTION_UP, 400);
		assertTrue(texts(latest.mListView).startsWith("Обновление…|"));
		// The count must fall back to 20 and isRefresh must be false, so the wait cannot end while
		// the refresh is still running.
		Site.waitFor("the first page again", () -> grid.getCount() == 20 && !latest.isRefresh);

		grid.performItemClick(null, 0, 0);
		OpinionFirstTest.shown(root, "Часть 2: Первое ТО");
	}

	/** Pulls the list down at its top. */
	static void pull(Opinions latest) {
		// setSelection(0) puts the grid at its top first, where a downward drag counts as a pull
		// rather than a scroll.
		latest.mListView.getRefreshableView().setSelection(0);
		frames();
		touch(latest.mListView, MotionEvent.ACTION_DOWN, 10);
		touch(latest.mListView, MotionEvent.ACTION_MOVE, 200);
		touch(latest.mListView, MotionEvent.ACTION_MOVE, 400);
		touch(latest.mListView, MotionEvent.ACTION_UP, 400);
	}

	@Test
	public void aPullWhileTheNextPageIsOnItsWayShowsTheFirstPageOnly() {
		SiteStub site = Site.restart();
		site.copyOpinion(1, 15, "{}");
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		Opinions latest = latest(root);
		GridView grid = latest.mListView.getRefreshableView();
		Site.waitFor("the first page", () -> grid.getCount() == 20);
		// Holding the network makes the next-page request started by setSelection(19) still
		// pending when the pull begins.
		site.hold(true); // a slow network
		grid.setSelection(19);
		frames();
		pull(latest);
		site.hold(false);
		Site.waitFor("the first page again", () -> grid.getCount() == 20 && !latest.isRefresh);
		Site.pause();
		// After Site.pause the count is read again, so a late next page that added rows on top of
		// the reloaded first page would fail here.
		assertEquals(20, grid.getCount());
		assertEquals("|||Toyota 2.0 4WD (2008)|Первое ТО|ivan, 12.04.17, 0 комментариев||", row(grid, 0));
		grid.setSelection(19);
		frames();
		// Paging must still work after the race: scrolling to the end brings the 21st row.
		Site.waitFor("the next page", () -> grid.getCount() == 21);
	}
}
