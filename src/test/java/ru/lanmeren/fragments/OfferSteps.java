package ru.lanmeren.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import sitestub.SiteStub;

/** Steps through the offer screens as a user would, against the site stand-in. */
final class OfferSteps {

	private OfferSteps() {
	}

	static SiteStub server;

	/** A fresh site, and the app started on it. */
	static Root root() {
		server = Site.restart();
		return Robolectric.buildActivity(Root.class).setup().get();
	}

	static Fragment top(Root root) {
		shadowOf(Looper.getMainLooper()).idle();
		return root.getSupportFragmentManager().findFragmentById(R.id.content_view);
	}

	/** Waits for the screen of this type to be shown on top and returns it. */
	static <T extends Fragment> T at(final Root root, final Class<T> type) {
		Site.waitFor(type.getSimpleName(), () -> type.isInstance(top(root)) && top(root).getView() != null);
		return type.cast(top(root));
	}

	/** Puts in this screen's place a copy made as the system makes one again: from its class and arguments alone. */
	static void remake(Root root, Fragment old) {
		root.getSupportFragmentManager().beginTransaction().remove(old)
				.add(R.id.content_view, Fragment.instantiate(root, old.getClass().getName(), old.getArguments())).commit();
	}

	static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** Searches with the stored form and opens the result of this name. */
	static OfferDetail detail(Root root, String name) {
		click(top(root), R.id.menuobyavleniya);
		click(at(root, Offer.class), R.id.offerOk);
		tap(list(at(root, OfferList.class)), name);
		return shown(root);
	}

	/** Waits for the offer's screen to have its data. */
	static OfferDetail shown(Root root) {
		final OfferDetail detail = at(root, OfferDetail.class);
		Site.waitFor("the offer", () -> detail.mOfferDetail != null);
		return detail;
	}

	/** Waits for the fragment's list to hold rows and returns it. */
	static ListView list(final Fragment f) {
		Site.waitFor("rows of " + f, () -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.listView)).getCount() > 0);
		return (ListView) f.getView().findViewById(R.id.listView);
	}

	/** Taps the row whose item reads as this name. */
	static void tap(ListView lv, String name) {
		for (int i = 0; i < lv.getCount(); i++)
			if (name.equals(name(lv.getItemAtPosition(i)))) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + name);
	}

	static String name(Object item) {
		try {
			return (String) item.getClass().getMethod("getName").invoke(item);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Turns a wheel of the range dialog now shown to the row that reads as this value. */
	static void wheel(int id, String value) {
		NumberPicker np = (NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
		int old = np.getValue(), row = Arrays.asList(np.getDisplayedValues()).indexOf(value);
		np.setValue(row);
		shadowOf(np).getOnValueChangeListener().onValueChange(np, old, row);
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks the site directly (a GET, or a POST of the form when given); the reply's text. */
	static String site(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/" + path).openConnection();
			if (form != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(form.getBytes("windows-1251"));
			}
			return new Scanner(c.getInputStream(), "windows-1251").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Picks an entry of the single-choice dialog now shown and presses OK. */
	static void choose(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(which);
		ok();
	}
}
