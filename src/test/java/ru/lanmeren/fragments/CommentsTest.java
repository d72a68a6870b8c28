package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.helpers.SPHelper;
import sitestub.SiteStub;

/** The comments tab of opinion 1 (ivan's), against the site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	private static final int RED = 0xfff35050, BLUE = 0xff3498db, GREY = 0xffadadad;
	private Root root;
	private ListView list;
	private SiteStub site;

	@After
	public void tearDown() {
		Site.stop();
	}

	/** Main menu → Отзывы → СЕЙЧАС ОБСУЖДАЮТ → the most discussed opinion (1) → КОММЕНТАРИИ. */
	private void openComments() {
		site = Site.restart();
		grid(lists(1)).performItemClick(null, 0, 0);
		toComments();
	}

	/** Main menu → Отзывы → tab i of the opinion lists, once it shows its cards. */
	private ViewPager lists(int i) {
		root = Robolectric.buildActivity(Root.class).setup().get();
		// touch mode, as a finger's first touch sets it
		root.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
		root.findViewById(R.id.menuOtzivi).performClick();
		Site.waitFor("the opinion lists", () -> content() instanceof OpinionFirstPage);
		final ViewPager pager = tab(i);
		Site.waitFor("the opinions", () -> grid(pager).getCount() > 0);
		return pager;
	}

	private GridView grid(ViewPager pager) {
		return (GridView) pager.getChildAt(pager.getCurrentItem()).findViewById(android.R.id.list);
	}

	/** Taps tab i of the shown pager (-1: the last); steps its scroll, as no frames are drawn. */
	private ViewPager tab(int i) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) content().getView().findViewById(R.id.titles)).getChildAt(0);
		tabs.getChildAt(i < 0 ? tabs.getChildCount() - 1 : i).performClick();
		ViewPager pager = (ViewPager) content().getView().findViewById(R.id.pager);
		for (int f = 0; f < 40; f++) {
			frame();
			pager.computeScroll();
		}
		return pager;
	}

	/** Waits for the opinion (at first, or back from Auth) and taps its comments tab. */
	private void toComments() {
		Site.waitFor("the opinion", () -> content() instanceof OpinionDetailSwiping);
		tab(-1);
		Site.waitFor("the comments", () -> {
			list = (ListView) content().getView().findViewById(R.id.listView).findViewById(android.R.id.list);
			return list != null && rows() > 0;
		});
	}

	private Fragment content() {
		return root.getSupportFragmentManager().findFragmentById(R.id.content_view);
	}

	private void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private int rows() {
		return list.getAdapter().getCount() - 1;
	}

	/** Scrolls comment i (0 is the top one) into view and returns its row. */
	private View row(final int i) {
		list.setSelection(i + 1);
		Site.waitFor("row " + i, () -> list.getFirstVisiblePosition() <= i + 1 && list.getLastVisiblePosition() >= i + 1);
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The colour of the author's nick in row r (after: of the nick after the arrow). */
	private int colour(View r, boolean after) {
		Spanned s = (Spanned) ((TextView) r.findViewById(R.id.commentName)).getText();
		ForegroundColorSpan[] c = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		return c[after ? c.length - 1 : 0].getForegroundColor();
	}

	/** A finger moving over the screen from (x0, y0) to (x1, y1), one event a frame. */
	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action,
					x0 + (x1 - x0) * Math.min(i, 4) / 4, y0 + (y1 - y0) * Math.min(i, 4) / 4, 0));
			frame();
		}
	}

	private void tap(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		drag(at[0] + 20, at[1] + 20, at[0] + 20, at[1] + 20);
	}

	/** Swipes comment i's row to the left, uncovering its actions, and returns the row. */
	private View swipe(int i) {
		View r = row(i);
		int[] at = new int[2];
		r.getLocationOnScreen(at);
		drag(at[0] + r.getWidth() - 10, at[1] + r.getHeight() / 2, 10, at[1] + r.getHeight() / 2);
		return r;
	}

	/** Drags an open row back to the right, closing it. */
	private void unswipe(View r) {
		int[] at = new int[2];
		r.getLocationOnScreen(at);
		drag(at[0] + 10, at[1] + r.getHeight() / 2, at[0] + r.getWidth() - 10, at[1] + r.getHeight() / 2);
	}

	private void pullToRefresh() {
		list.setSelection(0);
		frame();
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		drag(at[0] + 50, at[1] + 5, at[0] + 50, at[1] + 300);
		Site.waitFor("the refresh", () -> ((TextView) ((ViewGroup) list.getParent()).getChildAt(0)).getVisibility() == View.GONE);
	}

	private EditText box() {
		return (EditText) content().getView().findViewById(R.id.opinionEditBox);
	}

	/** Types into the comment box and taps Отправить; waits for the reply to come back. */
	private void send(String s) {
		box().setText(s);
		Site.pause();
		content().getView().findViewById(R.id.convert).performClick();
		Site.waitFor("the sent comment", () -> box().length() == 0);
	}

	/** A touch on the empty comment box while logged out opens Auth; logs in there. */
	private void logIn(String login, String password) {
		tap(box());
		Site.waitFor("Auth", () -> content() instanceof Auth);
		View v = content().getView();
		((EditText) v.findViewById(R.id.authLogin)).setText(login);
		((EditText) v.findViewById(R.id.authPassword)).setText(password);
		v.findViewById(R.id.authBtn).performClick();
	}

	/** Waits for a shown dialog whose text (view id) starts with the given text. */
	private Dialog dialog(final int id, final String text) {
		Site.waitFor("the dialog " + text, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null && text(d.getWindow().getDecorView(), id).startsWith(text);
		});
		return ShadowDialog.getLatestDialog();
	}

	private void enterNick(String prompt, String nick) {
		Dialog d = dialog(R.id.inputDialogText, prompt);
		((EditText) d.findViewById(R.id.indpuDialogEditText)).setText(nick);
		d.findViewById(R.id.button1).performClick();
	}

	private static String server(String request) throws Exception {
		return IOUtils.toString(new URL("http://127.0.0.1/service/mobile/1.1/" + request), "windows-1251");
	}

	/**
	 * In native graphics, as the start runs: row 6's picture is decoded from its downloaded file. The
	 * screen is one that page 1 does not fill, so the second page waits for the user's scroll.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "h400dp")
	public void readingPagesAsTheUserScrollsAndRefreshStartsOver() {
		openComments();
		assertEquals(10, rows());
		View r = row(0);
		assertEquals("petr", text(r, R.id.commentName));
		assertEquals(BLUE, colour(r, false));
		assertEquals("Продаёте?", text(r, R.id.commentTest));
		assertEquals("13.01.2017 @ 10:00", text(r, R.id.commentDate));
		assertEquals("Комментарий удален модератором", text(row(4), R.id.commentTest));
		assertEquals("Комментарий скрыт модератором", text(row(5), R.id.commentTest));
		assertEquals("Комментарий удален автором", text(row(7), R.id.commentTest));
		r = row(9);
		assertEquals("ivan → Семён", text(r, R.id.commentName));
		assertEquals(RED, colour(r, false));
		assertEquals(GREY, colour(r, true));
		Site.waitFor("the second page", () -> rows() == 11);
		r = row(10);
		assertEquals("petr → ivan", text(r, R.id.commentName));
		assertEquals(BLUE, colour(r, false));
		assertEquals(RED, colour(r, true));
		// scrolling on asks for the third page, which is empty
		row(10);
		frame();
		assertEquals(11, rows());

		// logged in, ivan has "new" marks on what came since his last visit; a pull reloads from page 1
		logIn("ivan", "ivan123");
		toComments();
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.commentNew).getVisibility());
		pullToRefresh();
		assertEquals(10, rows());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.commentNew).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.commentNew).getVisibility());
		assertEquals(View.INVISIBLE, row(2).findViewById(R.id.commentNew).getVisibility());
	}

	@Test
	public void writingPostsEditsDeletesAndRepliesThroughTheServer() {
		openComments();
		logIn("ivan", "ivan123");
		toComments();
		// one's own row older than ten minutes can no longer be changed
		View r = swipe(9);
		assertEquals(View.VISIBLE, r.findViewById(R.id.swipeTextEndTime).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.swipeEdit).getVisibility());

		Site.waitFor("the second page", () -> rows() == 11);
		tap(box());
		content().getView().findViewById(R.id.convert).performClick();
		frame();
		assertEquals(11, rows());
		send("Мой первый комментарий");
		r = row(0);
		assertEquals("ivan", text(r, R.id.commentName));
		assertEquals(RED, colour(r, false));
		assertEquals("Мой первый комментарий", text(r, R.id.commentTest));

		r = swipe(0);
		assertEquals(View.GONE, r.findViewById(R.id.swipeComment).getVisibility());
		r.findViewById(R.id.swipeEdit).performClick();
		assertEquals("Мой первый комментарий", box().getText().toString());
		send("Мой исправленный комментарий");
		assertEquals("Мой исправленный комментарий", text(row(0), R.id.commentTest));
		pullToRefresh();
		assertEquals("Мой исправленный комментарий", text(row(0), R.id.commentTest));

		swipe(0).findViewById(R.id.swipeDelete).performClick();
		assertEquals("Комментарий удален автором", text(row(0), R.id.commentTest));

		r = swipe(1);
		assertEquals("petr", text(r, R.id.commentName));
		unswipe(r);
		assertFalse(r.findViewById(R.id.swipeComment).performClick());
		r = swipe(1);
		r.findViewById(R.id.swipeComment).performClick();
		assertEquals("Ответить petr", text(content().getView(), R.id.opinionUserToAnswer));
		send("Нет, не продаю");
		assertEquals("ivan → petr", text(row(2), R.id.commentName));

		pullToRefresh();
		assertEquals("Комментарий удален автором", text(row(0), R.id.commentTest));
		assertEquals("petr", text(row(1), R.id.commentName));
		r = row(2);
		assertEquals("ivan → petr", text(r, R.id.commentName));
		assertEquals("Нет, не продаю", text(r, R.id.commentTest));

		// a video in one's own comment stays one video through an edit
		send("Видео: <iframe src=\"http://car-reviews.example/video/9\"></iframe>");
		pullToRefresh();
		swipe(0).findViewById(R.id.swipeEdit).performClick();
		assertEquals("Видео: [видео]", box().getText().toString());
		send("Моё видео: [видео]");
		pullToRefresh();
		assertEquals("Моё видео: \uFFFC", text(row(0), R.id.commentTest));
	}

	@Test
	public void anEditTheSiteRefusesLeavesTheNextCommentFreeToGo() {
		openComments();
		logIn("ivan", "ivan123");
		toComments();
		send("Мой первый комментарий");
		swipe(0).findViewById(R.id.swipeEdit).performClick();
		site.later(11 * 60000); // the ten minutes for an edit are over
		box().setText("Мой исправленный комментарий");
		content().getView().findViewById(R.id.convert).performClick();
		Site.waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
		send("Мой второй комментарий");
		pullToRefresh();
		assertEquals("Мой второй комментарий", text(row(0), R.id.commentTest));
	}

	@Test
	public void withNoCommentsLoadedATouchOnTheBoxAndASendDoNothing() {
		Site.restart().copyOpinion(1, 1, "{title:'Удалённый',date:'2017-11-10 12:00:00'}");
		ViewPager pager = lists(0);
		Site.restart(); // the opinion is gone from the site, and its comments with it
		grid(pager).performItemClick(null, 0, 0);
		Site.waitFor("the opinion", () -> content() instanceof OpinionDetailSwiping);
		tab(-1);
		Site.pause();
		logIn("ivan", "ivan123");
		Site.waitFor("the opinion", () -> content() instanceof OpinionDetailSwiping);
		tab(-1);
		tap(box());
		box().setText("Есть кто-нибудь?");
		content().getView().findViewById(R.id.convert).performClick();
		Site.pause();
		assertEquals("Есть кто-нибудь?", box().getText().toString());
	}

	/** Leaves the opinion while the network is slow, then lets the replies come. */
	private void leaveSlowly() {
		root.onBackPressed();
		frame();
		site.hold(false);
		Site.pause();
		assertTrue(content() instanceof OpinionFirstPage);
	}

	@Test
	public void aLimitCheckAnsweredAfterTheUserLeftIsDropped() {
		openComments();
		logIn("semen", "semen123");
		toComments();
		site.hold(true);
		tap(box()); // the author ignores semen: that would be said
		leaveSlowly();
	}

	/** olga, who has no nick, logs in from the comments, skips the nick asked for there and touches the box. */
	private void olgaTouchesTheBox() {
		openComments();
		logIn("olga", "olga123");
		dialog(R.id.inputDialogText, "Введите ник").findViewById(R.id.button2).performClick();
		root.onBackPressed();
		toComments();
		tap(box());
	}

	@Test
	public void aNickCheckAnsweredAfterTheUserLeftIsDropped() {
		olgaTouchesTheBox();
		site.hold(true);
		enterNick("Введите ник", "olga_k");
		ShadowDialog.getLatestDialog().cancel(); // Back closes the progress first
		leaveSlowly();
	}

	@Test
	public void aNickTakenOrNotAllowedIsAskedForAgainAndAnAcceptedOneIsKept() throws Exception {
		olgaTouchesTheBox();
		enterNick("Введите ник", "Ivan");
		enterNick("Этот ник уже занят", "ol ga");
		enterNick("Недопустимый ник", "olga_k");
		Site.waitFor("the nick", () -> "olga_k".equals(new SPHelper(root).getFromPrefsString("lanmeren.pref.nick", "")));
		Site.waitFor("the nick sent", () -> server("auto.user.check/nick/?value=olga_k").contains("E_NICK_OCCUPIED"));
	}

	@Test
	public void theRatingCheckStopsIgnoredAndTooFrequentComments() {
		openComments();
		logIn("semen", "semen123");
		toComments();
		tap(box());
		dialog(R.id.textView2, "К сожалению, автор статьи").findViewById(R.id.button1).performClick();

		swipe(0).findViewById(R.id.swipeComment).performClick();
		send("Я бы купил");
		assertEquals("Семён → petr", text(row(1), R.id.commentName));

		swipe(3).findViewById(R.id.swipeComment).performClick();
		String wait = text(dialog(R.id.textView2, "Ваш рейтинг -3.").getWindow().getDecorView(), R.id.textView2);
		assertTrue(wait, wait.contains("раз в 1 час") && wait.contains("только через 1 час"));
	}

	@Test
	public void aBannedUserIsToldUntilWhen() {
		openComments();
		logIn("petr", "petr123");
		toComments();
		Site.pause();
		tap(box());
		dialog(R.id.textView2, "Вы заблокированы до\n00:00, 01-01-2099");
	}
}
