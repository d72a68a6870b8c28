package ru.lanmeren.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Shows the list tags Html.fromHtml leaves out: each item of a <ul> or <ol> on its own line after
 * a bullet.
 */
public class MyTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!tag.equalsIgnoreCase("ul") && !tag.equalsIgnoreCase("ol") && !tag.equalsIgnoreCase("li"))
			return;
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n')
			output.append("\n");
		if (opening && tag.equalsIgnoreCase("li"))
			output.append("\u2022 ");
	}
}
