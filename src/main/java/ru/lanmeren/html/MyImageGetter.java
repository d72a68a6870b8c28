package ru.lanmeren.html;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.io.FileUtils;

import ru.lanmeren.R;
import ru.lanmeren.customUI.swipeListView.LeftSwipe;
import ru.lanmeren.utility.Constants;

/**
 * Images of an HTML text: a placeholder at once, then each image is downloaded in the background
 * to lanmeRen/cache (where OpinionFirst reads them too) and the text is set again, or the
 * listener is told. Video marks ("shema:video_") get the video icon.
 */
public class MyImageGetter implements Html.ImageGetter {

	public interface DrawableDownloadListener {
		public void onDrawableComplete();
	}

	// used on the UI thread only
	private static final Set<String> loading = new HashSet<String>();
	// the text each view was last given, so that a reused list row does not get an old one back
	private static final Map<TextView, String> shown = new WeakHashMap<TextView, String>();

	private String html;
	private TextView tv;
	private Activity activity;
	private LruCache<String, Bitmap> cache;
	private boolean fullWidth;
	private DrawableDownloadListener listener;

	public MyImageGetter(String html, TextView tv, Activity activity, LruCache<String, Bitmap> cache, LeftSwipe swipe, View row) {
		this(html, tv, activity, cache, swipe, row, false, null);
	}

	/**
	 * fullWidth stretches every image to the screen width; otherwise only wider ones are shrunk
	 * to it. The list row and its swipe handler are not needed: the text is set again only while
	 * the view still shows this html.
	 */
	public MyImageGetter(String html, TextView tv, Activity activity, LruCache<String, Bitmap> cache, LeftSwipe swipe, View row,
			boolean fullWidth, DrawableDownloadListener listener) {
		this.html = html;
		this.tv = tv;
		this.activity = activity;
		this.cache = cache;
		this.fullWidth = fullWidth;
		this.listener = listener;
		shown.put(tv, html);
	}

	private static File cacheFile(String url) {
		return new File(Environment.getExternalStorageDirectory() + "/lanmeRen/cache/" + url.replaceAll("/", "_").replaceAll(":", "") + ".tmp");
	}

	@Override
	public Drawable getDrawable(String source) {
		Resources res = activity.getResources();
		if (source != null && source.contains("shema:video_"))
			return natural(res.getDrawable(R.drawable.video_icon));
		String url = source == null || source.contains("http") ? source : Constants.getServerUrl() + source;
		Bitmap bmp = url == null ? null : cache.get(url);
		if (bmp == null && url != null && cacheFile(url).exists()) {
			bmp = BitmapFactory.decodeFile(cacheFile(url).getAbsolutePath());
			if (bmp != null)
				cache.put(url, bmp);
		}
		if (bmp == null) {
			if (url != null)
				download(url);
			return natural(res.getDrawable(R.drawable.ic_launcher));
		}
		int w = bmp.getWidth(), h = bmp.getHeight(), max = res.getDisplayMetrics().widthPixels;
		if (fullWidth || w > max) {
			h = h * max / w;
			w = max;
		}
		Drawable d = new BitmapDrawable(res, bmp);
		d.setBounds(0, 0, w, h);
		return d;
	}

	private static Drawable natural(Drawable d) {
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	private void download(final String url) {
		if (!loading.add(url))
			return;
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				try {
					FileUtils.copyURLToFile(new URL(url), cacheFile(url), 15000, 15000);
				} catch (IOException e) {
					e.printStackTrace();
					cacheFile(url).delete();
					ok = false;
				}
				final boolean done = ok;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.remove(url);
						if (done)
							loaded();
					}
				});
			}
		});
	}

	private void loaded() {
		if (listener != null)
			listener.onDrawableComplete();
		else if (html.equals(shown.get(tv)))
			tv.setText(Html.fromHtml(html, this, null));
	}
}
