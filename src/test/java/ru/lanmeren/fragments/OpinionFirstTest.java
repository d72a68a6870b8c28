/*
 * Checks the opinion detail opened from the latest opinions grid. It covers the car and body texts
 * with their image marks, and the photo strip that opens the full-screen viewer. It also covers
 * the share text, the see-also link, the ratings tab and voting. It then checks how the screen
 * copes with a late reply, a deleted opinion and being rebuilt from its arguments. shown, open and
 * openSlowly are the steps the tests share, and ratings flattens the ratings tab into one string
 * that is compared with RATINGS.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.LogInTest.text;
import static ru.lanmeren.fragments.MenuTest.screen;
import static ru.lanmeren.fragments.OpinionsTest.row;
import static ru.lanmeren.fragments.OpinionsTest.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.FullScreenImage;
import ru.lanmeren.activity.Root;
import ru.lanmeren.customUI.HorizontalListView;
import sitestub.SiteStub;

@RunWith(RobolectricTestRunner.class)
public class OpinionFirstTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	/** Waits for the opinion on the screen to show this title. */
	static OpinionDetailSwiping shown(Root root, String title) {
		// The top screen must already be the swiping detail. Its first child fragment holds the
		// opinion text, and because that is filled asynchronously the wait is on its title.
		OpinionDetailSwiping detail = (OpinionDetailSwiping) screen(root);
		Site.waitFor(title, () -> detail.fragments[0].getView() != null && text(detail.fragments[0].getView(), R.id.opinionTitle).equals(title));
		return detail;
	}

	/** Taps the card with this title in the latest opinions. */
	static OpinionDetailSwiping open(Root root, String title) {
		GridView grid = OpinionsTest.latest(root).mListView.getRefreshableView();
		Site.waitFor("the cards", () -> grid.getCount() > 0);
		int i = 0;
		while (!row(grid, i).contains("|" + title + "|")) i++;
		grid.performItemClick(null, i, 0);
		return shown(root, title);
	}

	/** The five rating bars and the good and bad lists of the ratings tab. */
	static String ratings(View balls) {
		StringBuilder b = new StringBuilder();
		// Each rating is a float such as 5.0 followed by a space; the good and bad lists follow as
		// texts gives them.
		for (int id : new int[] {R.id.opinionOverall, R.id.opinionComfort, R.id.opinionPerformance, R.id.opinionQuality, R.id.opinionAppearance})
			b.append(((RatingBar) balls.findViewById(id)).getRating()).append(' ');
		return b + texts(balls.findViewById(R.id.ballsGood)) + texts(balls.findViewById(R.id.ballsBad));
	}

	/**
	 * The first opinion's ratings tab, flattened: five values, then the good heading and its
	 * items, then the bad heading and its items, each ended by a bar.
	 */
	static final String RATINGS = "5.0 4.0 5.0 4.0 5.0 Плюсы|Управляемость|Динамика|Надёжный мотор|Минусы|Дорогие запчасти|Жёсткая подвеска|";

	@Test
	public void anOpinionShowsItsCarTextPhotosAuthorRatingsAndSeeAlsoAndSharesItsLink() {
		// copyOpinion adds a second opinion on the same car with a new title and date; it then
		// appears as the see-also entry.
		Site.restart().copyOpinion(1, 1, "{title:'Год спустя',date:'2017-11-10 12:00:00'}");
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		OpinionDetailSwiping detail = open(root, "Три года с «трёшкой»");
		View v = detail.fragments[0].getView();
		assertEquals("BMW 3 Series", text(v, R.id.opinionBrand));
		assertEquals("4 дв. Седан. 2008 г. 124000 км.", text(v, R.id.opinionDescription1));
		assertEquals("2.0 л. бензин / 150 л.с. / АКПП / задний привод", text(v, R.id.opinionDescription2));
		assertEquals("10 ноября 2016 > Пробег 124000 км.", text(v, R.id.opinionDate));
		Spanned body = (Spanned) ((TextView) v.findViewById(R.id.opinionText)).getText();
		// The body text carries image spans: the first is a photo path and the second a video
		// mark.
		ImageSpan[] marks = body.getSpans(0, body.length(), ImageSpan.class);
		assertEquals("stuff/garage/501/2.jpg", marks[0].getSource());
		assertTrue(marks[1].getSource().startsWith("shema:video_"));
		assertTrue(body.toString().startsWith("Купил с пробегом 60 тысяч, сейчас 124 тысячи.\n"));
		assertEquals("Управляемость Динамика Надёжный мотор", text(v, R.id.opinionBallGood).trim().replaceAll("\\s+", " "));
		assertEquals("Дорогие запчасти Жёсткая подвеска", text(v, R.id.opinionBallBad).trim().replaceAll("\\s+", " "));
		assertEquals("Перед покупкой проверьте цепь ГРМ.", text(v, R.id.opinionAdviceText));
		assertEquals(" ivan", text(v, R.id.opinionAutorValue));
		assertEquals("(2)", text(v, R.id.opinionRatingValue));
		// The overall rating is a float, so it is compared within 0.01.
		assertEquals(4.6f, ((RatingBar) v.findViewById(R.id.opinionRating)).getRating(), 0.01f);
		assertEquals(RATINGS, ratings(detail.fragments[1].getView()));

		HorizontalListView strip = (HorizontalListView) v.findViewById(R.id.photoListView);
		// The strip's third item is a video; it is tapped only once its play button shows.
		Site.waitFor("the play button", () -> strip.getChildAt(2).findViewById(R.id.VideoPreviewPlayButton).getVisibility() == View.VISIBLE);
		strip.performItemClick(strip.getChildAt(2), 2, 2);
		FullScreenImage full = Site.next(root, FullScreenImage.class);
		ViewGroup pager = (ViewGroup) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		// The viewer's last page is the tapped video, with its comment and play button.
		View page = pager.getChildAt(pager.getChildCount() - 1);
		assertEquals("Трасса", text(page, R.id.photoImgComment));
		assertEquals(View.VISIBLE, page.findViewById(R.id.VideoPreviewPlayButton).getVisibility());

		root.findViewById(R.id.actionBarSharedIcon).performClick();
		assertEquals("Отзыв про BMW 3 Series (2008 г.)  http://autosite.example/opinions/bmw/3er/1/",
				shadowOf(root).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		// The see-also block's first entry names the copied opinion, and tapping it must show that
		// opinion.
		View seeAlso = ((ViewGroup) v.findViewById(R.id.opinionSeeAsloLayout)).getChildAt(0);
		assertEquals("Отзыв|Год спустя|", texts(seeAlso));
		seeAlso.performClick();
		shown(root, "Год спустя");
	}

	@Test
	public void theRatingsTabIsDrawnAgainOnComingBackToTheOpinion() {
		Site.restart();
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		OpinionDetailSwiping detail = open(root, "Три года с «трёшкой»");
		// Search replaces the detail, and back must return the same fragment instance with its
		// ratings tab drawn again.
		root.findViewById(R.id.actionBarSearch).performClick();
		assertTrue(screen(root) instanceof Classes);
		root.onBackPressed();
		assertEquals(detail, screen(root));
		// The ratings tab is read through the child fragment manager, so it checks the fragment
		// actually attached.
		assertEquals(RATINGS, ratings(detail.getChildFragmentManager().getFragments().get(1).getView()));
	}

	@Test
	public void theChosenVoteReachesTheServerAndThanksReplaceTheButton() {
		SiteStub site = Site.restart();
		Root root = LogInTest.logIn(Robolectric.buildActivity(Root.class).setup().get(), "petr", "petr123");
		View v = open(root, "Три года с «трёшкой»").fragments[0].getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.iLikeIt).getVisibility());
		v.findViewById(R.id.iLikeIt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, 1, 1); // Хорошо
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Site.waitFor("the thanks", () -> v.findViewById(R.id.thanks).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v.findViewById(R.id.iLikeIt).getVisibility());
		// site.vote(1, 3) reads what the site recorded; row 1 gives 0.5, and the row checked by
		// default gives 1.0 in the next test.
		assertEquals("0.5", site.vote(1, 3));
	}

	@Test
	public void aVoteConfirmedAsShownSendsTheCheckedRowNotOneCancelledBefore() {
		SiteStub site = Site.restart();
		Root root = LogInTest.logIn(Robolectric.buildActivity(Root.class).setup().get(), "petr", "petr123");
		View v = open(root, "Три года с «трёшкой»").fragments[0].getView();
		v.findViewById(R.id.iLikeIt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, 2, 2); // Нормально
		// Row 2 is checked and then cancelled; the reopened dialog must send its own checked row,
		// not the cancelled one.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		v.findViewById(R.id.iLikeIt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Отлично, as checked
		// The vote is polled until the site records 1.0.
		Site.waitFor("the vote", () -> "1.0".equals(site.vote(1, 3)));
	}

	/** Taps the card with this title in the latest opinions while the network is slow; the opinion has not come yet. */
	static Root openSlowly(SiteStub site, String title) {
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		GridView grid = OpinionsTest.latest(root).mListView.getRefreshableView();
		Site.waitFor("the cards", () -> grid.getCount() > 0);
		int i = 0;
		while (!row(grid, i).contains("|" + title + "|")) i++;
		// hold(true) keeps the site from replying, so the opinion request stays pending after the
		// tap.
		site.hold(true);
		grid.performItemClick(null, i, 0);
		OpinionsTest.frames();
		ShadowDialog.getLatestDialog().cancel(); // Back closes the progress first
		return root;
	}

	@Test
	public void anOpinionThatComesAfterTheUserLeftIsDropped() {
		SiteStub site = Site.restart();
		Root root = openSlowly(site, "Три года с «трёшкой»");
		// Back now leaves the detail while its request is still pending.
		root.onBackPressed();
		OpinionsTest.frames();
		site.hold(false);
		Site.pause();
		// Once the reply has been released, the first page must still be on top, with no detail
		// reopened.
		assertTrue(screen(root) instanceof OpinionFirstPage);
	}

	@Test
	public void anOpinionThatComesAfterTheUserCameBackFillsItsRatingsTab() {
		SiteStub site = Site.restart();
		Root root = openSlowly(site, "Три года с «трёшкой»");
		// Search covers the detail and back restores it before the reply is released, so the late
		// reply must fill the view that is shown by then.
		root.findViewById(R.id.actionBarSearch).performClick();
		OpinionsTest.frames();
		root.onBackPressed();
		OpinionsTest.frames();
		site.hold(false);
		OpinionDetailSwiping detail = shown(root, "Три года с «трёшкой»");
		// The first 20 characters of RATINGS are the five rating values, four characters each, so
		// only those are awaited.
		Site.waitFor("the ratings", () -> ratings(detail.fragments[1].getView()).startsWith(RATINGS.substring(0, 20)));
	}

	@Test
	public void anOpinionGoneFromTheSiteSaysSoAndClosesTheProgress() {
		Site.restart().copyOpinion(1, 1, "{title:'Удалённый',date:'2017-11-10 12:00:00'}");
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		GridView grid = OpinionsTest.latest(root).mListView.getRefreshableView();
		Site.waitFor("the cards", () -> grid.getCount() > 0);
		// The site is restarted after the grid has listed the copy, so tapping card 0 asks for an
		// opinion the site no longer has.
		Site.restart(); // without the copy
		grid.performItemClick(null, 0, 0);
		LogInTest.waitForToast("Отзыв не найден, сообщите администратору");
		// After the not-found toast the progress dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anOpinionRecreatedByTheSystemKeepsItsTabsAndId() {
		Site.restart();
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		OpinionDetailSwiping detail = open(root, "Три года с «трёшкой»");
		// Built from class and arguments only, as after recreation; commitNow attaches it before
		// the checks.
		Fragment again = Fragment.instantiate(root, OpinionDetailSwiping.class.getName(), detail.getArguments());
		root.getSupportFragmentManager().beginTransaction().replace(R.id.content_view, again).commitNow();
		shown(root, "Три года с «трёшкой»");
		// All three tab titles must come back on the rebuilt screen.
		assertEquals("ОТЗЫВ|ОЦЕНКИ|КОММЕНТАРИИ||", texts(again.getView().findViewById(R.id.titles)));
	}
}
