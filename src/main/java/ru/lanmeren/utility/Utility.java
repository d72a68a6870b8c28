/*
 * Static helpers used across the app: relative dates and Russian wording, plural choice, HTML
 * rewriting between iframe, object and img markup, display size, number and phone grouping,
 * reading a preferences-backed list, cache cleanup and app restart. The HTML helpers scan forward
 * with a start/end index pair and edit a builder in place. replaceIframe and replaceImgToIframe
 * pass video iframes through img tags using the "shema:video_" marker on the src. generateTime and
 * opinionsDate take seconds, while generateDate takes milliseconds.
 */
package ru.lanmeren.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.lanmeren.helpers.SPHelper;

public class Utility {
	/**
	 * SimpleDateFormat is not synchronized, so these shared instances should be used from one
	 * thread at a time.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd.MM.yyyy", new Locale("ru"));
	
	public static final SimpleDateFormat dateTimeFormat =  new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", new Locale("ru"));

	/**
	 * One day in seconds, 86400.
	 */
	private static final int DAY = 60 * 60 * 24;

	/**
	 * Returns the text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg"; because split drops
	 * trailing empty strings, "a/b/" gives "b".
	 */
	public static String getFileName(String url) {
		String[] paths = url.split("/");
		return paths[paths.length - 1];
	}

	/**
	 * Uses the platform default charset and appends "\n" after every line, including the last;
	 * closing the reader also closes the stream.
	 */
	public static String generateString(InputStream stream) throws IOException {
		BufferedReader buffer = new BufferedReader(
				new InputStreamReader(stream));
		String cur;
		StringBuilder sb = new StringBuilder();
		while ((cur = buffer.readLine()) != null) {
			sb.append(cur + "\n");
		}
		buffer.close();
		return sb.toString();
	}

	static final int TWO_MINUTE = 60 * 2;

	/**
	 * time is compared as seconds against 600; exactly 600 still returns false.
	 */
	public static boolean checkTimeEditComment(long time) {
		if (time> TWO_MINUTE*5) {
			return true;
		}
		return false;

	}

	public static String generateDate(long mills) {
		Calendar today = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(mills);
		// Matches only within the same calendar month and year, so a date one day back in the
		// previous month falls through to the date2 format.
		if (today.get(Calendar.MONTH) == date.get(Calendar.MONTH)
				&& today.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
			if (today.get(Calendar.DAY_OF_MONTH) == date
					.get(Calendar.DAY_OF_MONTH)) {
				return "Сегодня";
			} else if (today.get(Calendar.DAY_OF_MONTH) - 1 == date
					.get(Calendar.DAY_OF_MONTH)) {
				return "Вчера";
			} else if (today.get(Calendar.DAY_OF_MONTH) - 2 == date
					.get(Calendar.DAY_OF_MONTH)) {
				return "Позавчера";
			}

		}
		return JsonParser.date2.format(date.getTime());
	}

	public static String opinionsDate(long mills) {
		// mills is in seconds; anything newer than 86400 seconds ago, including future times, uses
		// date3.
		if (System.currentTimeMillis() / 1000 - mills < DAY) {
			return JsonParser.date3.format(new Date(mills * 1000));
		} else {
			return JsonParser.date2.format(new Date(mills * 1000));
		}
	}

	/**
	 * Parses "yyyy-MM-dd" and returns the month in the prepositional case plus the year, e.g.
	 * "2015-03-07" gives "марте 2015"; unparseable input returns "". Calendar.MONTH is zero-based.
	 */
	public static String parseBuyDate(String str) {
		String res = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				new Locale("ru"));
		Date d;
		try {
			Calendar cal = Calendar.getInstance();
			d = sdf.parse(str);
			cal.setTime(d);
			switch (cal.get(Calendar.MONTH)) {
			case 0:
				res = "январе";
				break;
			case 1:
				res = "феврале";
				break;
			case 2:
				res = "марте";
				break;
			case 3:
				res = "апреле";
				break;
			case 4:
				res = "мае";
				break;
			case 5:
				res = "июне";
				break;
			case 6:
				res = "июле";
				break;
			case 7:
				res = "августе";
				break;
			case 8:
				res = "сентябре";
				break;
			case 9:
				res = "октябре";
				break;
			case 10:
				res = "ноябре";
				break;
			case 11:
				res = "декабре";
				break;
			}
			res += " " + cal.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String generateTime(long mills) {
		return generateTime(mills, null);
	}

	public static String generateTime(long mills, SimpleDateFormat formatter) {
		String time;
		// mills is in seconds, and 0 is treated as now, giving a diff of 0.
		long diff = System.currentTimeMillis() / 1000
				- (mills == 0 ? System.currentTimeMillis() / 1000 : mills);

		// Thresholds in seconds: under 120 "now", under 3600 minutes (1500 gives "25 мин. назад"),
		// under 7200 one hour, under 18000 hours in the 2–4 form (10000 gives 2), under 43200 the
		// 5–11 form, and under 172800 "yesterday"; negative diffs land in the first branch.
		if (diff < TWO_MINUTE) {
			time = "сейчас";
		} else if (diff < 3600) {
			time = (diff / 60) + " мин. назад";
		} else if (diff < TWO_MINUTE * 60) {
			time = "1 час назад";
		} else if (diff < 5 * 3600) {
			time = diff / 60 / 60 + " часа назад";
		} else if (diff < 12 * 3600) {
			time = diff / 60 / 60 + " часов назад";
		} else if (diff < 2 * 24 * 3600) {
			time = "вчера";
		} else {

			Calendar calendar = Calendar.getInstance();
			// Here diff is at least 172800, so the offset is −diff/86400 whole days, e.g. 259200
			// moves the calendar back 3 days.
			calendar.add(
					Calendar.DAY_OF_YEAR,
					(int) ((-sign(diff) * diff) / 60 / 60
							/ 24));
			if (formatter == null)
				time = dateFormat.format(calendar.getTime());
			else
				time = formatter.format(calendar.getTime());

			// A second space-separated token longer than 4 characters is cut to 3 letters plus a
			// dot, and any later tokens are dropped, e.g. "7 января 2015" becomes "7 янв."; the
			// default "dd.MM.yyyy" output has no spaces and is unchanged.
			String[] elems = time.split(" ");
			if (elems.length > 1 && elems[1].length() > 4) {
				elems[1] = elems[1].substring(0, 3);
				time = elems[0] + " " + elems[1] + ".";
			}
		}

		return time;
	}

	private static int sign(long x) {
		// Zero counts as positive.
		return x == 0 || x > 0 ? 1 : -1;
	}

	public static String pluralForm(int n, String form1, String form2,
			String form5) {
		// Russian plural choice on the last two digits: 21 gives form1, 22 gives form2, 12 and 25
		// give form5, and 111 reduces to 11 and gives form5.
		n = Math.abs(n) % 100;
		int n1 = n % 10;
		if (n > 10 && n < 20) {
			return form5;
		}
		if (n1 > 1 && n1 < 5) {
			return form2;
		}
		if (n1 == 1) {
			return form1;
		}
		return form5;
	}

	public static void clearCache() throws Exception {

		// Runs on a new thread and returns at once; it deletes only plain files, not
		// subdirectories, and a missing directory makes listFiles return null, which the catch
		// absorbs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory() + "/lanmeRen/cache/");
					File[] childs = dir.listFiles();
					for (File child : childs) {
						if (child.isFile()) {
							child.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static StringBuffer insertUrlIImage(StringBuffer sb) {

		String start_tag = "<img src=\"";
		String end_tag = ">";
		int startIndex = 0;
		int end = 0;
		while ((startIndex = sb.indexOf(start_tag, end)) != -1) {
			end = sb.indexOf(end_tag, startIndex);
			Log.e("ING", sb.substring(startIndex, end));

			// Tags whose src span lacks "http" get a fixed base URL inserted right after src=";
			// the search resumes from the old end index, which still lies inside the lengthened
			// tag.
			if (!sb.substring(startIndex, end).contains("http")) {
				sb.insert(startIndex + start_tag.length(),
						"http://adebug.example/");
			}
		}
		return sb;
	}

	// Marks iframe sources with a video prefix and turns iframes into img tags
	public static String replaceIframe(String str) {
		StringBuilder sb = new StringBuilder(str);
		if (sb.indexOf("iframe") != -1) {

			String start_tag = "<iframe";
			String end_tag = "</iframe>";
			String src = "src=\"";
			int startIndex = 0;
			int end = 0;
			while ((startIndex = sb.indexOf(start_tag, end)) != -1) {
				end = sb.indexOf(end_tag, startIndex);
				String test = sb.substring(startIndex, end);
				StringBuilder sbb = new StringBuilder(test);

				// Inserts the marker after the first src=" in the span, e.g. <iframe
				// src="x"></iframe> ends as <img src="shema:video_x"></img> after the final
				// rename.
				sbb.insert(test.indexOf(src) + src.length(),
						"shema:video_");

				sb.replace(startIndex, end, sbb.toString());
			}
			// Renames every "iframe" in the text, including closing tags and plain text, not only
			// tag names.
			return sb.toString().replaceAll("iframe", "img");
		} else {
			return str;
		}
	}

	public static String replaceImgToIframe(String str) {
		Log.e("BEGIN", str);
		StringBuilder sb = new StringBuilder(str);
		String start_tag = "<img";
		String end_tag = ">";
		int startIndex = 0;
		int end = 0;
		while ((startIndex = sb.indexOf(start_tag, end)) != -1) {
			end = sb.indexOf(end_tag, startIndex);
			String temp = sb.substring(startIndex, end + end_tag.length());
			// Only img tags carrying the marker are turned back into iframes, with the marker
			// removed and a closing tag added; other img tags pass through unchanged.
			if (temp.contains("shema:video_")) {
				temp = temp.replace("<img", "<iframe");
				temp = temp.replace("shema:video_", "");
				sb.replace(startIndex, end + end_tag.length(), temp + "</iframe>");
			}
		}
		Log.e("TEEEEEEEEEEEST", sb.toString().replaceAll("</img>", "</iframe>"));
		return sb.toString().replaceAll("</img>", "</iframe>");
	}

	public static String replaceObjectToIframe(String str) {
		StringBuilder sb = new StringBuilder(str);
		String start_tag = "<object";
		String end_tag = "</object>";
		int startIndex = 0;
		int end = 0;
		String src = "src=\"";
		String res_src = "\">";
		while ((startIndex = sb.indexOf(start_tag, end)) != -1) {
			end = sb.indexOf(end_tag, startIndex);
			// Keeps only the text from the first src=" through the next quote-and-bracket, e.g.
			// <object><embed src="v.swf"></embed></object> becomes <iframe src="v.swf"></iframe>.
			String temp = sb.substring(startIndex, end + end_tag.length());
			int res_src_start = temp.indexOf(src);
			int res_src_end = temp.indexOf(res_src, res_src_start);
			temp = temp.substring(res_src_start, res_src_end	+ res_src.length());
			temp = "<iframe " + temp + "</iframe>";
			sb.replace(startIndex, end + end_tag.length(), temp);
		}
		return sb.toString();
	}

	public static Point getDisplaySize(Context context) {
		// HONEYCOMB_MR2 is API level 13, where Display.getSize became available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			return getDisplaySizeAFTER13(context);
		} else {
			return getDisplaySizeBEFORE13(context);
		}
	}

	@SuppressWarnings("deprecation")
	private static Point getDisplaySizeBEFORE13(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// On this path x holds the height and y the width.
		Point size = new Point(display.getHeight(), display.getWidth());
		return size;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private static Point getDisplaySizeAFTER13(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	public static String insertSpace(String str) {
		StringBuilder sb = new StringBuilder(str);
		// The loop bound is recomputed as spaces are added; "1234567" becomes "1 234 567" and
		// "123456" becomes "123 456", and trim removes the space the first pass adds at the end.
		for (int i = 0; i < sb.length() / 3; i++) {
			sb.insert(sb.length() - i * 4, " ");
		}
		return sb.toString().trim();
	}

	public static ArrayList<String> getIzbn(Context mContext) {
		ArrayList<String> izbn = new ArrayList<String>();
		// Expects a JSON object with an "izbn" array; null entries are skipped, and on a JSON
		// error the entries collected so far are returned, possibly none.
		String str = new SPHelper(mContext).getFromPrefsString("lanmeren.pref.izbr");
		JSONObject json;
		try {
			json = new JSONObject(str);
			JSONArray izbnArr = json.getJSONArray("izbn");
			for (int i = 0; i < izbnArr.length(); i++) {
				if (!izbnArr.isNull(i)) {
					izbn.add(izbnArr.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return izbn;
	}

	public static String UpFirstSimbol(String str) {
		// null, empty and the literal text "null" are returned unchanged.
		if (str == null || str.length() == 0 || str.equals("null")) {
			return str;
		}
		str = str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
		return str;
	}

	public static boolean isValidEmail(String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = ".+@.+\\.[a-z]+";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public static boolean isHaveSimCard(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than absent, such as unknown or locked, counts as having a SIM.
		return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	public static String formatPhone(String str) {
		String result = "";
		for (int i = 0; i < str.length(); i++) {
			// Spaces go before indexes 2, 5 and 7, so "9161234567" becomes "91 612 34 567";
			// shorter input gets only the spaces its length reaches.
			if (i < 2) result += str.charAt(i);
			else if (i == 2) result += " " + str.charAt(i);
			else if (i < 5) result += str.charAt(i);
			else if (i == 5) result += " " + str.charAt(i);
			else if (i < 7) result += str.charAt(i);
			else if (i == 7) result += " " + str.charAt(i);
			else result += str.charAt(i);
		}
		return result;
	}

	public static void doRestart(Context c) {
		try {
			if (c != null) {
				PackageManager pm = c.getPackageManager();
				if (pm != null) {
					Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());
					if (mStartActivity != null) {
						// Schedules the launch intent 100 ms ahead and then ends the process;
						// FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same id.
						// A null context, package manager or launch intent does nothing, and
						// exceptions are swallowed.
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						int mPendingIntentId = 223344;
						PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId,
								mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
						System.exit(0);
					}
				}
			}
		} catch (Exception ex) {
		}
	}
}
