/*
 * Walks the app from the splash through the walkthrough to Root, getting each next activity from
 * Site.next and calling show after each step. show sizes a view to the full configured screen,
 * draws it into a bitmap, writes the PNG and prints every visible non-empty text found by a
 * depth-first walk. settle pumps the main looper before the Root shots, so work posted on arrival
 * appears in them.
 */
package ru.lanmeren.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.lanmeren.R;
import ru.lanmeren.Site;
import ru.lanmeren.activity.Root;
import ru.lanmeren.activity.SplashScreen;
import ru.lanmeren.activity.WalkthroughScreen;

/**
 * The host's part of a start (start/run runs it, with the site stand-in as a process): launches
 * SplashScreen with the real Application, starts each activity the app asks for, taps Skip on the
 * walkthrough as a user would, and saves a PNG of each screen under target/screens/ with what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume, so its window has content
		// to draw.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show("1-splash", splash.getWindow().getDecorView());
		WalkthroughScreen walkthrough = Site.next(splash, WalkthroughScreen.class);
		show("2-walkthrough", walkthrough.getWindow().getDecorView());
		walkthrough.findViewById(R.id.textSkip).performClick();
		Root root = Site.next(walkthrough, Root.class);
		// Root's screens are shot only after settle, so work posted on its arrival shows in the
		// picture.
		settle();
		show("3-root-main-menu", root.getWindow().getDecorView());
		// Only the side menu frame is drawn here, but show still measures it to the full screen
		// size.
		show("4-root-side-menu", root.findViewById(R.id.menu_frame));
	}

	private static void settle() throws InterruptedException {
		// Fifty rounds of idling with a 20 ms sleep each give at least a second in which work from
		// other threads can reach the main looper and be run.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void show(String name, View view) throws Exception {
		// With the xhdpi qualifier one dp is two pixels, so the 360dp width comes out as 720
		// pixels.
		int w = view.getResources().getDisplayMetrics().widthPixels;
		int h = view.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY forces the full screen size whatever the view asks for, so a frame and a whole
		// window are both drawn at screen size.
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		// Layout must follow measure and come before draw, or the children have no positions and
		// draw nothing useful.
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens, relative to the working directory, when it does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		texts(view, texts);
		System.out.println("[" + name + "] " + file + ": " + texts);
	}

	private static void texts(View view, List<String> out) {
		// A hidden or gone view is skipped along with all of its children, so only text a user
		// could see is printed.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out so the printed list holds only visible wording.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
	}
}
