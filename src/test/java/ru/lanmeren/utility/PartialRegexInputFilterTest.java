/*
 * Checks PartialRegexInputFilter through a SpannableStringBuilder carrying only that filter. Every
 * append and delete passes through it, and an edit is refused whole when its result could no
 * longer grow into a match of the pattern.
 */
package ru.lanmeren.utility;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PartialRegexInputFilterTest {

	static SpannableStringBuilder field(String regex) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// Filters on the builder run on every replace, so append and delete are both checked.
		text.setFilters(new InputFilter[] { new PartialRegexInputFilter(regex) });
		return text;
	}

	@Test
	public void phoneTakesOnlyWhatCanStillBecomeNineDigits() {
		SpannableStringBuilder phone = field("\\d{9}");
		phone.append("123");
		// "4a" is refused as a whole, so not even the 4 is added.
		phone.append("4a");
		assertEquals("123", phone.toString());
		phone.append("456789");
		// A tenth digit can never match \d{9}, so "0" is refused.
		phone.append("0");
		assertEquals("123456789", phone.toString());
		// Deleting also goes through the filter; seven digits can still become nine, so it is
		// allowed.
		phone.delete(0, 2);
		assertEquals("3456789", phone.toString());
	}

	@Test
	public void passwordTakesLettersAndDigitsOnly() {
		SpannableStringBuilder password = field("[0-9a-zA-Z]{0,}");
		password.append("ab1");
		// "!" falls outside the class, so it is refused while the letters and digits around it are
		// kept.
		password.append("!");
		password.append("Z");
		assertEquals("ab1Z", password.toString());
	}
}
