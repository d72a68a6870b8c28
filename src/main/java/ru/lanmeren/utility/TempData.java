/*
 * Wraps the Universal Image Loader as one shared instance for the whole process. The first
 * getInstance call configures it with an unlimited disk cache in the app's own "lanmeRen/cache"
 * directory, and with DEFAULT as the fallback display options. loadImage then picks one of three
 * option sets by its mode number and calls displayImage. When a callback is given, it is told when
 * loading completes. Any call to loadImage must come after getInstance, because init runs only
 * there and the library refuses to display images before init.
 */
package ru.lanmeren.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * The application's image loader, set up once, with its disk cache in lanmeRen/cache (emptied by
 * Utility.clearCache).
 */
public class TempData extends ImageLoader {

	/**
	 * Only a successful load reaches this callback, through onLoadingComplete below; failed or
	 * cancelled loads never call it.
	 */
	public interface OnLoadCompleteInterface {
		/**
		 * Called when the image is shown.
		 */
		public void OnLoadComplete();
	}

	/**
	 * Built on the first getInstance call and never reset here, so later calls reuse the same
	 * configured loader.
	 */
	private static TempData instance;

	/**
	 * Caches in memory and on disk and honours the EXIF orientation; AVATAR and COVER are cloned
	 * from it, so a change here carries into both.
	 */
	private static final DisplayImageOptions DEFAULT = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();
	// mode 1: avatars and profile pictures, in rows that are reused
	private static final DisplayImageOptions AVATAR = new DisplayImageOptions.Builder().cloneFrom(DEFAULT)
			.resetViewBeforeLoading(true).build();
	// mode 2: gallery covers
	private static final DisplayImageOptions COVER = new DisplayImageOptions.Builder().cloneFrom(DEFAULT)
			.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300))
			.build();

	/**
	 * Only the first call uses context; later calls return the existing instance and ignore their
	 * argument.
	 */
	public static TempData getInstance(Context context) {
		if (instance == null) {
			instance = new TempData();
			// The application context is passed to the configuration, so the loader does not hold
			// on to the activity or view that first asked for it.
			instance.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, "lanmeRen/cache")))
					.defaultDisplayImageOptions(DEFAULT).build());
		}
		return instance;
	}

	/**
	 * Mode 0 means DEFAULT options.
	 */
	public void loadImage(ImageView view, String url, OnLoadCompleteInterface l) {
		loadImage(view, url, l, 0);
	}

	public void loadImage(ImageView view, String url, final OnLoadCompleteInterface l, int mode) {
		// Mode 1 gives AVATAR, mode 2 gives COVER, and any other number (0, 3, -1) falls back to
		// DEFAULT; when l is null no listener object is built at all.
		displayImage(url, view, mode == 1 ? AVATAR : mode == 2 ? COVER : DEFAULT, l == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				// l is final so the anonymous listener can capture it; the listener is only
				// created when l is non-null, so this call cannot see a null.
				l.OnLoadComplete();
			}
		});
	}
}
