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
		String answer = server.captchaAnswer(write.mCapcha[1]);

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
		assertTrue(site("service/mobile/1.1/auto.offer.get/1", null).contains("\"quests\":1"));
	}
}
