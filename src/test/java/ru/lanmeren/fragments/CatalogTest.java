/*
 * Walks Root's catalogue against the local site server and reads what the user would see. The
 * helpers read the texts that visible rows show, click rows and type into search fields. They also
 * capture the text of share intents and send made-up touch events that pinch and swipe the photo
 * pager. Each test begins with openCatalog, which restarts the server, empties Root.screens and
 * waits for the ad settings before opening the catalogue. tearDown drains background work and
 * stops the server.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.FullScreenImage;
import ru.lanmeren.activity.Root;
import ru.lanmeren.data.AdScreen;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.utility.CodeRequestManager;
import sitestub.SiteStub;

/**
 * The catalogue from Root's main menu, against the site stand-in: classes, brands, models, the
 * generation grid, the modifications with their photos, and the spec rows of one modification.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	private Root root;
	/**
	 * Kept so that tests can lock on the running server object.
	 */
	private SiteStub site;

	@After
	public void tearDown() {
		Site.stop();
	}

	/** Root on the main menu, once the side menu has loaded the ad settings. */
	private void openCatalog() {
		site = Site.restart();
		Root.screens = new ArrayList<AdScreen>();
		root = Robolectric.buildActivity(Root.class).setup().get();
		Site.waitFor("the ad settings", new Callable<Boolean>() {
			public Boolean call() {
				return !Root.screens.isEmpty();
			}
		});
		// Clicks the catalogue entry inside the current content screen, which openCatalog expects
		// to be the main menu.
		menuTech();
	}

	private void menuTech() {
		screen().findViewById(R.id.menuTech).performClick();
	}

	private View screen() {
		return root.getSupportFragmentManager().findFragmentById(R.id.content_view).getView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private ListView list() {
		View s = screen();
		// Returns null when the content fragment has no view yet; findViewById also gives null
		// when the screen has no listView, as on the main menu.
		return s == null ? null : (ListView) s.findViewById(R.id.listView);
	}

	/** Waits until the current screen's list shows rows; then what each row shows (texts joined by "|"). */
	private List<String> rows(int... ids) {
		// Waits for laid-out child views, not for the adapter count, because only the rows on
		// screen are read below.
		Site.waitFor("rows", new Callable<Boolean>() {
			public Boolean call() {
				return list() != null && list().getChildCount() > 0;
			}
		});
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list().getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			shown(list().getChildAt(i), ids, sb);
			// substring(1) drops the leading "|": a row showing "320i" and "150" builds
			// "|320i|150" and gives "320i|150". A row that shows none of the ids leaves the
			// builder empty, and then substring(1) throws.
			shown.add(sb.substring(1));
		}
		return shown;
	}

	private static void shown(View v, int[] ids, StringBuilder sb) {
		// Views that are not VISIBLE are skipped along with all their children, so hidden headers
		// add nothing.
		if (v.getVisibility() != View.VISIBLE) return;
		// Only views whose id is in ids are read, and they must be TextViews.
		for (int id : ids) if (v.getId() == id) sb.append('|').append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), ids, sb);
	}

	private void clickRow(int position) {
		// The position counts the visible children, so it equals the adapter position only while
		// the list is scrolled to the top.
		list().performItemClick(list().getChildAt(position), position, list().getItemIdAtPosition(position));
	}

	/** Types into the screen's search and waits for the rows it finds. */
	private void search(String typed, final String found) {
		// Runs pending main-thread work first, so the list has settled before the text changes.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) screen().findViewById(R.id.search)).setText(typed);
		// Ends when the names that OfferSearchTest.names reads from the list equal the expected
		// text, such as "[]" or "[Toyota]".
		Site.waitFor(found, () -> OfferSearchTest.names(list()).equals(found));
	}

	private String shared() {
		// The share icon must start an ACTION_SEND of type text/plain; otherwise the assertions
		// fail before any text is returned.
		root.findViewById(R.id.actionBarSharedIcon).performClick();
		Intent send = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** One touch event for the fingers at (x, y) pairs, 20 ms after the last. */
	private static void touch(View v, int action, float... xy) {
		// xy holds one x, y pair per finger, so six floats make three pointers, with ids 0, 1 and
		// 2 matching their index.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < pp.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
			pc[i].pressure = pc[i].size = 1;
		}
		// Advancing the clock 20 ms before each event gives the gesture code increasing times to
		// measure movement and speed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		long t = SystemClock.uptimeMillis();
		// Each event uses t for both its down time and its event time; the trailing arguments set
		// no meta or button state, a precision of 1 and no flags.
		MotionEvent e = MotionEvent.obtain(t, t, action, pp.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void swipeRight(View v) {
		// For a width of 1000, the finger goes down at x 50 and moves through 144, 238 and so on
		// to 990, then lifts at w - 10, which is also 990.
		float y = v.getHeight() / 2f, w = v.getWidth();
		touch(v, MotionEvent.ACTION_DOWN, 50, y);
		for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, 50 + (w - 60) * i / 10, y);
		touch(v, MotionEvent.ACTION_UP, w - 10, y);
	}

	/** The first finger held still, the second moved from one span to another (parts of the width). */
	private static void pinch(View v, float from, float to) {
		float w = v.getWidth(), y = v.getHeight() / 2f;
		// Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
		// to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(v, MotionEvent.ACTION_DOWN, 5, y);
		touch(v, MotionEvent.ACTION_POINTER_DOWN | second, 5, y, 5 + from * w, y);
		// For from 0.75 and to 0.97 with a width of 1000, the second finger moves from x 755
		// through 865 at step 5 to 975, while the first stays at x 5.
		for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, 5, y, 5 + (from + (to - from) * i / 10) * w, y);
		touch(v, MotionEvent.ACTION_POINTER_UP | second, 5, y, 5 + to * w, y);
		touch(v, MotionEvent.ACTION_UP, 5, y);
	}

	@Test
	public void fromTheMenuToTheSpecRowsOfAModificationAndAZoomedPhoto() {
		openCatalog();
		// The rows are read only after they appear, so the title checks below run on the loaded
		// screen.
		assertEquals("[Легковые, Коммерческие, Мотоциклы]", rows(R.id.classesName).toString());
		assertEquals("Каталог", text(root.findViewById(R.id.actionBar), R.id.actionBarTitle));
		assertEquals("Класс", text(screen(), R.id.groupTitle));
		clickRow(0);

		assertEquals("[BMW, Lada, Toyota]", rows(R.id.brandName).toString());
		assertEquals("Марка", text(screen(), R.id.groupTitle));
		final EditText search = (EditText) screen().findViewById(R.id.search);
		// Each pair is the text typed and the brand rows expected; the loop waits for each result
		// before typing the next text.
		for (final String[] typed : new String[][] {{"тойо", "[Toyota]"}, {"bm", "[BMW]"}}) {
			search.setText(typed[0]);
			Site.waitFor(typed[1], new Callable<Boolean>() {
				public Boolean call() {
					return rows(R.id.brandName).toString().equals(typed[1]);
				}
			});
		}
		// After the last search only BMW is left, so row 0 is BMW.
		clickRow(0);

		assertEquals("[3 Series]", rows(R.id.brandName).toString());
		assertEquals("Модель", text(screen(), R.id.groupTitle));
		clickRow(0);

		// A generation row shows its header once, followed by a title and years for each cell; the
		// F30 cell shows "с 2012".
		assertEquals("[E90/E91|BMW E90|2005-2012|BMW E91|2005-2012, F30|BMW F30|с 2012]",
				rows(R.id.text, R.id.title, R.id.date).toString());
		assertEquals("Поколение", text(screen(), R.id.groupTitle));
		((ViewGroup) list().getChildAt(0).findViewById(R.id.bookRow_itemHolder)).getChildAt(0).performClick();

		assertEquals("[320i|150|2.0|АКПП, 320d|177|2.0|МКПП]",
				rows(R.id.classesName, R.id.modifyHorse, R.id.modifyVolume, R.id.modifyTransmission).toString());
		assertEquals("Модификация", text(screen(), R.id.groupTitle));
		// Sharing on the modification list uses the generation's full title and page address.
		assertEquals("Тех. характеристики BMW 3 Series 4дв. Седан (2005 - 2012) http://vehicles.example/catalog/bmw/3er/e90/",
				shared());

		AdapterView<?> photos = (AdapterView<?>) screen().findViewById(R.id.photoListView);
		assertEquals(2, photos.getChildCount());
		// Opens the second photo, so FullScreenImage should start on item 1.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		FullScreenImage full = Site.next(root, FullScreenImage.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
				((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, pager.getCurrentItem());
		// The second finger moves away from the first, which widens the span and zooms in.
		pinch(pager, 0.75f, 0.97f);
		swipeRight(pager);
		assertEquals("no paging while zoomed", 1, pager.getCurrentItem());
		// The span shrinks back to 0.6 of the width, and after that the swipe pages again, back to
		// item 0.
		pinch(pager, 0.97f, 0.6f);
		swipeRight(pager);
		assertEquals(0, pager.getCurrentItem());

		// The click goes to Root's list, whose top row is the modification "320i".
		clickRow(0);
		assertEquals("[Кузов, Тип кузова : Седан, Дверей : 4, Годы выпуска : 2005 – 2012, Двигатель]",
				rows(R.id.modelYearTitle, R.id.techDetail).subList(0, 5).toString());
		assertEquals("BMW 3 Series E90/E91 (2005 - 2012)", text(screen(), R.id.groupTitle));
		assertEquals("Тех. характеристики BMW 320i http://vehicles.example/catalog/bmw/3er/1001/", shared());

		// Going back must show the modification list again with the same first row.
		root.findViewById(R.id.actionBarBack).performClick();
		assertEquals("320i|150|2.0|АКПП", rows(R.id.classesName, R.id.modifyHorse, R.id.modifyVolume, R.id.modifyTransmission).get(0));
	}

	@Test
	public void brandAndModelSearchesFindWhatLoadsAfterTheFirstSearch() {
		openCatalog();
		rows(R.id.classesName);
		// The row click and the search run while this test holds the server object's lock, so the
		// search is checked to find nothing ("[]").
		synchronized (site) { // the brands come only after a first search
			clickRow(0);
			search("bm", "[]");
		}
		rows(R.id.brandName);
		search("тойо", "[Toyota]");
		// An empty search brings back the full brand list.
		search("", "[BMW, Lada, Toyota]");
		synchronized (site) {
			clickRow(0);
			search("3", "[]");
		}
		rows(R.id.brandName);
		// "x" matches no model, and "3" then finds "3 Series".
		search("x", "[]");
		search("3", "[3 Series]");
	}

	@Test
	public void techClassesOpenTheirBrandsAndTechModelYearsShowForTheOpinions() {
		openCatalog();
		// Opens the tech list directly through setFragment, with the tag "tech" and true as the
		// last argument.
		root.setFragment(Tech.newInstance("catalog", R.string.tech), "tech", true);
		assertEquals("[Легковые, Коммерческие, Мотоциклы]", rows(R.id.classesName).toString());
		clickRow(1);
		// The second class, "Коммерческие", lists Toyota and GAZ.
		assertEquals("[Toyota, GAZ]", rows(R.id.brandName).toString());
		// Tech.modelYear with these arguments lists each generation followed by its model years as
		// rows of the same list.
		root.setFragment(Tech.modelYear(R.string.modify_model_year, 1, 11, "catalog", R.string.opinions), "tech", true);
		assertEquals("[E90/E91, E90 (2005-2012), E91 (2005-2012), F30, F30 (2012- н.в.)]", rows(R.id.classesName).toString());
	}

	@Test
	public void aListOpenedAgainSendsItsCachedDateAndShowsTheCacheOnAnEmptyReply() {
		openCatalog();
		assertEquals(3, rows(R.id.classesName).size());
		// mark the cached copy, keeping its date: only a "{}" reply can bring the mark on screen
		DBAdaptor db = new DBAdaptor(root);
		db.open();
		// The cache row is keyed by the request text that CodeRequestManager builds for the
		// "catalog" classes.
		String request = CodeRequestManager.getClasses("catalog");
		Cursor c = db.getValue(request);
		c.moveToFirst();
		// The changed JSON is written back with the original time, so the next request for this
		// list sends the same cached date.
		db.insertValue(request, c.getString(c.getColumnIndex("json")).replace("Мотоциклы", "Мото (кэш)"),
				c.getString(c.getColumnIndex("time")));
		c.close();
		db.close();

		// Going back leaves the main menu, which has no listView, so the wait ends once list()
		// returns null.
		root.findViewById(R.id.actionBarBack).performClick();
		Site.waitFor("the main menu", new Callable<Boolean>() {
			public Boolean call() {
				return list() == null;
			}
		});
		menuTech();
		// The marked name on screen shows the app answered the empty reply by displaying its
		// cached copy.
		assertEquals("[Легковые, Коммерческие, Мото (кэш)]", rows(R.id.classesName).toString());
	}
}
