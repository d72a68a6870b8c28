package ru.lanmeren.html;

import android.util.DisplayMetrics;

public class HtmlImageFormatter {

	/**
	 * Edits response in place and returns the same buffer. Each width="N" with N above 400 or
	 * above the screen width becomes "100%", and the height="..." of the same tag becomes "auto".
	 * For example, width="640" on a 480-pixel screen becomes width="100%" with height="auto".
	 */
	public static StringBuffer imageSizeFormating(StringBuffer response,
			DisplayMetrics displayMetrics) {

		int lastImgPosHTML = 0;

		String widthStarter = "width=\"";
		String widthEnder = "\"";
		String heightStarter = "height=\"";
		String heightEnder = "\"";

		// The scan resumes at the closing quote of the last width. The first non-integer width
		// value ends the whole scan, leaving later images unchanged.
		for (;;) {

			int startStringPos = response.indexOf(widthStarter, lastImgPosHTML);

			if (startStringPos == -1)
				break;

			lastImgPosHTML = response.indexOf(widthEnder, startStringPos
					+ widthStarter.length());
			String imgSize = "";
			try {
				imgSize = response.substring(startStringPos
						+ widthStarter.length(), lastImgPosHTML);

				int width = Integer.parseInt(imgSize);

				if ((width > 400) || (width > displayMetrics.widthPixels)) {
					response.replace(
							startStringPos + widthStarter.length(),
							lastImgPosHTML,
							"100%");
					// height of the same image: inside its tag, before or after its width
					int tagEndPos = response.indexOf(">", lastImgPosHTML);
					startStringPos = response.indexOf(heightStarter,
							response.lastIndexOf("<", startStringPos));
					if (startStringPos != -1 && startStringPos < tagEndPos) {
						int heightEndPos = response.indexOf(heightEnder,
								startStringPos + heightStarter.length());
						response.replace(startStringPos + heightStarter.length(),
								heightEndPos, "auto");
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				break;
			}
		}
		return response;
	}

}
