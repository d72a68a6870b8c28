/*
 * Robolectric tests for the screen a car search in the opinions section ends on, cast to
 * OpinionLastPage, whose pager keeps one fragment per tab in its fragments array. find builds a
 * Root activity, opens the opinions menu and its search, then taps one list row per given text
 * through tap. tab moves the pager and hands that tab's fragment view to shows, which renders
 * every adapter row and compares their joined texts with the expected string. Each test restarts
 * Site before it runs, and tearDown stops it afterwards, so no server state carries from one test
 * into the next.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.LogInTest.text;
import static ru.lanmeren.fragments.MenuTest.screen;
import static ru.lanmeren.fragments.OpinionsTest.row;
import static ru.lanmeren.fragments.OpinionsTest.texts;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.DBAdaptor;
import ru.lanmeren.utility.CodeRequestManager;
import ru.lanmeren.utility.JsonParser;
import sitestub.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class OpinionLastPageTest {

	/**
	 * Runs after each test, whether it passed or failed, so Site.stop is reached even when an
	 * assertion throws.
	 */
	@After
	public void tearDown() {
		Site.stop();
	}

	/**
	 * Every screen and tab these tests inspect keeps its list under R.id.listView. The cast throws
	 * ClassCastException if that view is some other type.
	 */
	static AbsListView list(View v) {
		return (AbsListView) v.findViewById(R.id.listView);
	}

	/** Waits for the screen's list and taps its row that shows this text. */
	static void tap(Root root, String text) {
		// The list is looked up once, before waiting, so the taps keep going to the list of the
		// screen that was shown when tap was called.
		AbsListView list = list(screen(root).getView());
		Site.waitFor(text, () -> {
			// The condition rescans the adapter on each check, so rows that the server adds later
			// are still found. Matching uses contains, so the first row that includes the text
			// wins. The condition returns performItemClick's result, so a row without an item
			// click listener does not count as tapped.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (row(list, i).contains(text)) return list.performItemClick(null, i, 0);
			return false;
		});
	}

	/** Root, then from the opinions' search the rows with these texts (class, brand, model...). */
	static Root find(String... rows) {
		// setup() takes the activity through create, start and resume, so its menu views exist
		// before the click.
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		root.findViewById(R.id.menuOtzivi).performClick();
		root.findViewById(R.id.actionBarSearch).performClick();
		// Order matters: each text is looked for in the list shown after the previous tap, for
		// example category, then brand, then model, then generation or year.
		for (String text : rows) tap(root, text);
		return root;
	}

	/** Opens tab i of OpinionLastPage and waits until the view id of its rows shows these texts, each followed by "|". */
	static View tab(Root root, int i, int id, String texts) {
		// The cast fails unless the search has actually reached OpinionLastPage.
		OpinionLastPage page = (OpinionLastPage) screen(root);
		((ViewPager) page.getView().findViewById(R.id.pager)).setCurrentItem(i);
		// The tab's fragment is read from the page's own array, not through the pager's adapter.
		return shows(page.fragments[i].getView(), id, texts);
	}

	/** Waits until the view id of the rows of v's list shows these texts, each followed by "|". */
	static View shows(View v, int id, String texts) {
		// Each check renders every row afresh from the adapter, so off-screen rows count too. Rows
		// without the id view add nothing, not even a separator. For example, titles A and B give
		// "A|B|", and a list with no such rows gives "", which is how the empty journals tab is
		// checked.
		Site.waitFor(texts, () -> {
			StringBuilder b = new StringBuilder();
			AbsListView l = list(v);
			for (int r = 0; r < l.getAdapter().getCount(); r++) {
				View row = l.getAdapter().getView(r, null, l).findViewById(id);
				if (row != null) b.append(texts(row)).append('|');
			}
			return texts.equals(b.toString());
		});
		return v;
	}

	@Test
	public void byCarTheTabsListTheOpinionsAndJournalsOfAGenerationOrOfTheWholeModel() {
		Site.restart().copyOpinion(1, 1, "{mod:1004,year:2013,type:3,title:'Новый F30'}"); // a journal of the next generation
		Root root = find("Легковые", "BMW", "3 Series", "E90 (2005-2012)");
		// texts adds a '|' after every child, so the four tab titles give
		// "ВСЕ|ОТЗЫВЫ|ЖУРНАЛЫ|СОВЕТЫ|". The empty field before the final '|' comes from one more
		// child that shows no text.
		assertEquals("ВСЕ|ОТЗЫВЫ|ЖУРНАЛЫ|СОВЕТЫ||", texts(screen(root).getView().findViewById(R.id.titles)));
		tab(root, 0, R.id.opinionTitle, "Три года с «трёшкой»|");
		tab(root, 1, R.id.opinionTitle, "Три года с «трёшкой»|");
		View journals = tab(root, 2, R.id.opinionTitle, "");
		// An empty list alone does not prove the notice is shown, so the notFound view's
		// visibility is checked separately.
		Site.waitFor("no journals", () -> journals.findViewById(R.id.notFound).getVisibility() == View.VISIBLE);
		assertEquals("К сожалению, записей в бортовых журналах об этой модели пока нет.", text(journals, R.id.notFound));

		// Back returns to the generation list. There, allOpinions widens the filter to the whole
		// model, so the other generation's journal added above now appears in the all and journals
		// tabs.
		root.onBackPressed();
		screen(root).getView().findViewById(R.id.allOpinions).performClick();
		tab(root, 0, R.id.opinionTitle, "Три года с «трёшкой»|Новый F30|");
		tab(root, 1, R.id.opinionTitle, "Три года с «трёшкой»|");
		tab(root, 2, R.id.opinionTitle, "Новый F30|");
	}

	@Test
	public void theAdvicesTabListsTheAdvicesOfTheChosenYearAndATapOpensTheOpinion() {
		Site.restart();
		Root root = find("Легковые", "BMW", "3 Series", "2008 г.в.");
		View advices = tab(root, 3, R.id.adviceText, "Перед покупкой проверьте цепь ГРМ.|");
		// Row 0 is the only advice. Tapping it must open the opinion it belongs to, which
		// OpinionFirstTest.shown checks by that opinion's title.
		list(advices).performItemClick(null, 0, 0);
		OpinionFirstTest.shown(root, "Три года с «трёшкой»");
	}

	@Test
	public void theTabsRecreatedByTheSystemKeepTheirFilter() {
		Site.restart();
		Root root = find("Легковые", "BMW", "3 Series", "2008 г.в.");
		tab(root, 0, R.id.opinionTitle, "Три года с «трёшкой»|");
		tab(root, 3, R.id.adviceText, "Перед покупкой проверьте цепь ГРМ.|");
		Fragment[] tabs = ((OpinionLastPage) screen(root)).fragments;
		for (int i : new int[] {0, 3}) {
			// Fragment.instantiate builds a new instance from the class name and the same
			// arguments, as the system does when it restores a fragment. Only what the arguments
			// carry survives this.
			Fragment again = Fragment.instantiate(root, tabs[i].getClass().getName(), tabs[i].getArguments());
			// commitNow attaches the new fragment at once, so it has a view before shows reads it.
			root.getSupportFragmentManager().beginTransaction().replace(R.id.content_view, again).commitNow();
			// Tab 0 lists opinion titles and tab 3 lists advice texts. Each must come back with
			// only the rows of the year filter kept in its arguments.
			shows(again.getView(), i == 0 ? R.id.opinionTitle : R.id.adviceText, i == 0 ? "Три года с «трёшкой»|" : "Перед покупкой проверьте цепь ГРМ.|");
		}
	}

	@Test
	public void aTapOnTheLoadingRowOfTheAdvicesOpensNothing() {
		SiteStub site = Site.restart();
		Root root = find("Легковые", "BMW", "3 Series", "2008 г.в.");
		site.hold(true); // a slow network: the advices are loading
		OpinionLastPage page = (OpinionLastPage) screen(root);
		((ViewPager) page.getView().findViewById(R.id.pager)).setCurrentItem(3);
		// frames advances the main looper so the new tab lays out and its first child gets a real
		// top and height.
		OpinionsTest.frames();
		AbsListView advices = list(page.fragments[3].getView());
		// While the network is held, child 0 is the loading row rather than an advice.
		View loading = advices.getChildAt(0);
		// A down and up pair at the row's vertical middle goes through the list's own touch
		// handling, unlike performItemClick, so the list itself decides whether this is an item
		// tap.
		OpinionsTest.touch(advices, MotionEvent.ACTION_DOWN, loading.getTop() + loading.getHeight() / 2);
		OpinionsTest.touch(advices, MotionEvent.ACTION_UP, loading.getTop() + loading.getHeight() / 2);
		// One second of looper time lets any posted click work run before the network is released.
		// The final assertion then checks that the page was not replaced by another screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		site.hold(false);
		shows(page.fragments[3].getView(), R.id.adviceText, "Перед покупкой проверьте цепь ГРМ.|");
		assertEquals(page, screen(root));
	}

	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole body,
	 * decoded as windows-1251. An empty body makes next() throw NoSuchElementException.
	 */
	static String get(String url) throws IOException {
		try (Scanner s = new Scanner(new URL(url).openStream(), "windows-1251")) {
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void eachPageOfTheTabHasItsOwnCacheRow() throws IOException {
		Site.restart();
		// Left under the request without a page: another page's list, dated as the first page is now.
		String all = CodeRequestManager.getAllModelOpinions(11, 1, "all");
		// The cached row is stored under the key of the request for 11, 1, "all". Its value is the
		// body of the request for 32, 1, "all", and its time is what JsonParser.getTime reads from
		// the real body for the first key. Both get calls reach the server before the insert.
		DBAdaptor db = new DBAdaptor(RuntimeEnvironment.getApplication());
		db.open();
		db.insertValue(all, get(CodeRequestManager.getAllModelOpinions(32, 1, "all")), JsonParser.getTime(get(all), null));
		db.close();
		Root root = find("Легковые", "BMW", "3 Series");
		screen(root).getView().findViewById(R.id.allOpinions).performClick();
		// The tab must still show the model's own opinion title, so the planted row must not be
		// shown for this tab.
		tab(root, 0, R.id.opinionTitle, "Три года с «трёшкой»|");
	}
}
