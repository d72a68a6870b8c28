package ru.lanmeren.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lets an edit through only while the text it makes matches the pattern or could still grow into
 * a match. For "\\d{9}": "12" passes, "12a" and a tenth digit do not.
 */
public class PartialRegexInputFilter implements InputFilter {

	private Pattern pattern;

	public PartialRegexInputFilter(String regex) {
		pattern = Pattern.compile(regex);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		Matcher m = pattern.matcher(text);
		if (m.matches() || m.hitEnd())
			return null;
		// keeps what the edit would have replaced
		return dest.subSequence(dstart, dend);
	}
}
