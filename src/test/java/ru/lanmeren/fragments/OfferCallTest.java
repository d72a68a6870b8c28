/*
 * Checks the call screen reached from an offer's detail. It hides the action bar and lists the
 * seller, the place and two phones with their hours. Each tapped phone starts a tel: view intent
 * and is counted by the site. It also checks that a copy rebuilt from its class and arguments
 * shows the same offer.
 */
package ru.lanmeren.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanmeren.fragments.OfferSteps.*;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;

@RunWith(RobolectricTestRunner.class)
public class OfferCallTest {

	@After
	public void tearDown() {
		Site.stop();
	}

	@Test
	public void thePhonesShowTheirHoursAndATapDialsAndIsCounted() {
		Root root = root();
		OfferDetail detail = detail(root, "Vesta 1.6 MT");
		// For this offer the form buttons are hidden, and the call button is the way on.
		assertEquals(View.GONE, detail.getView().findViewById(R.id.offerFormButtonLayout).getVisibility());
		click(detail, R.id.offerDetailOnlyCall);
		OfferCall call = at(root, OfferCall.class);
		assertEquals(View.GONE, root.findViewById(R.id.actionBar).getVisibility());
		int[] ids = {R.id.offerCallName, R.id.offerCallLLocal, R.id.offerCallPhone1, R.id.offerCallTime1, R.id.offerCallPhone2, R.id.offerCallTime2};
		String[] texts = {"Автосалон «Восток»", "Екатеринбург, Свердловская область", "+79265554433", "с 10 до 20", "+79265554434", "с 10 до 18"};
		for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(call, ids[i]));

		click(call, R.id.offerCallPhone1Layout);
		Intent dial = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:+79265554433", dial.getDataString());
		// The count is read back from the site's record of offer 2, polling until the tap has been
		// recorded; the second tap must raise it to 2.
		Site.waitFor("the call counted", () -> site("service/mobile/1.1/auto.offer.get/2", null).contains("\"calls\":1"));
		click(call, R.id.offerCallPhone2Layout);
		assertEquals("tel:+79265554434", shadowOf(root).getNextStartedActivity().getDataString());
		Site.waitFor("the second call counted", () -> site("service/mobile/1.1/auto.offer.get/2", null).contains("\"calls\":2"));

		root.onBackPressed();
		at(root, OfferDetail.class);
		// Leaving the call screen must bring the action bar back.
		assertEquals(View.VISIBLE, root.findViewById(R.id.actionBar).getVisibility());
	}

	@Test
	public void theFormMadeAgainByTheSystemShowsTheSameOffer() {
		Root root = root();
		click(detail(root, "Vesta 1.6 MT"), R.id.offerDetailOnlyCall);
		// remake builds the copy from class and arguments only, so the phone shown proves the
		// offer travels in the arguments.
		remake(root, at(root, OfferCall.class));
		assertEquals("+79265554433", text(at(root, OfferCall.class), R.id.offerCallPhone1));
	}
}
