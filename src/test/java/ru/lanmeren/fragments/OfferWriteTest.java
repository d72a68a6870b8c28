/*
 * Tests the message form opened from an offer's detail. Sending checks each field in turn and then
 * the captcha against the site. A successful send returns to the detail and raises the offer's
 * question count. It also covers a send before the captcha has arrived, a reply after leaving, and
 * a form rebuilt from its arguments.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.lanmeren.fragments.OfferSteps.*;

import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;

@RunWith(RobolectricTestRunner.class)
public class OfferWriteTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	@Test
	public void theMessageIsCheckedThenSentWithTheCaptchaAndKept() {
		Root root = root();
		click(detail(root, "3 Series 320i"), R.id.offerDetailWrite);
		final OfferWrite write = at(root, OfferWrite.class);
		Site.waitFor("the captcha", () -> write.mCapcha != null && ((ImageView) write.getView().findViewById(R.id.offerWriteCapchaValue)).getDrawable() != null);
		// captchaAnswer gives the expected code for the second element of mCapcha, the key the
		// form received.
		String answer = server.captchaAnswer(write.mCapcha[1]);

		// Each step types into one field and sends, then waits for the toast of that step; 0 means
		// send without typing. The wrong code is the right answer with 0 appended.
		int[] fields = {0, R.id.offerWriteEmail, R.id.offerWriteEmail, R.id.offerWriteName, R.id.offerWriteText, R.id.offerWriteCapcha, R.id.offerWriteCapcha};
		String[] typed = {"", "ivan", "ivan@mail.example", "Иван", "Ещё продаёте?", answer + "0", answer};
		String[] toasts = {"Введите e-mail", "Введите правильно e-mail", "Введите ваше имя", "Введите ваше сообщение", "Введите код",
				"Введен не верный проверочный код", "Сообщение отправлено"};
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != 0) ((EditText) write.getView().findViewById(fields[i])).setText(typed[i]);
			click(write, R.id.offerWriteSend);
			final String toast = toasts[i];
			Site.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
		at(root, OfferDetail.class);
		// The question count of offer 1 on the site shows that the message was stored.
		assertTrue(site("service/mobile/1.1/auto.offer.get/1", null).contains("\"quests\":1"));
	}

	@Test
	public void aSendBeforeTheCaptchaAsksForTheCodeAndAReplyAfterLeavingIsDropped() {
		Root root = root();
		click(detail(root, "3 Series 320i"), R.id.offerDetailWrite);
		final OfferWrite write;
		synchronized (server) { // the site answers nothing while this is held
			write = at(root, OfferWrite.class);
			send(write, "12345");
			// While the captcha has not come, any code is refused at once, without a reply from
			// the site.
			assertEquals("Введен не верный проверочный код", ShadowToast.getTextOfLatestToast());
		}
		Site.waitFor("the captcha", () -> write.mCapcha != null);
		synchronized (server) {
			send(write, server.captchaAnswer(write.mCapcha[1]));
			// Back is pressed while the site is held, so the form is gone before the send's reply
			// arrives.
			root.onBackPressed();
			at(root, OfferDetail.class);
		}
		// After the lock is released the reply closes the progress, and the message is counted on
		// the site even though the form has left.
		Site.waitFor("the send's reply", () -> !write.mDialog.isShowing());
		assertTrue(site("service/mobile/1.1/auto.offer.get/1", null).contains("\"quests\":1"));
	}

	@Test
	public void theFormMadeAgainByTheSystemSendsForTheSameOffer() {
		Root root = root();
		click(detail(root, "3 Series 320i"), R.id.offerDetailWrite);
		remake(root, at(root, OfferWrite.class));
		final OfferWrite write = at(root, OfferWrite.class);
		Site.waitFor("the captcha", () -> write.mCapcha != null);
		send(write, server.captchaAnswer(write.mCapcha[1]));
		Site.waitFor("the message sent", () -> "Сообщение отправлено".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills the form and sends it with this code. */
	static void send(OfferWrite write, String code) {
		int[] fields = {R.id.offerWriteEmail, R.id.offerWriteName, R.id.offerWriteText, R.id.offerWriteCapcha};
		String[] typed = {"ivan@mail.example", "Иван", "Ещё продаёте?", code};
		for (int i = 0; i < fields.length; i++) ((EditText) write.getView().findViewById(fields[i])).setText(typed[i]);
		click(write, R.id.offerWriteSend);
	}
}
