/*
 * Displays remote images through the Universal Image Loader singleton. It initialises the loader
 * on first use and shares one set of display options across every call.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtils {
	private static DisplayImageOptions options;

	/**
	 * Shows the image at url in imageView, cached in memory and on disk. A null or empty url
	 * shows the placeholder.
	 */
	public static void displayImage(ImageView imageView, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is initialised lazily from the view's application context, so callers need no
		// setup step, and later calls skip this.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		// Options are built once and then reused. One light grey drawable serves while loading,
		// for an empty uri and on failure.
		if (options == null) {
			ColorDrawable empty = new ColorDrawable(Color.parseColor("#EEEEEE"));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(empty)
					.showImageForEmptyUri(empty)
					.showImageOnFail(empty)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		// An empty string is turned into null so the loader treats it as an empty uri.
		loader.displayImage(url == null || url.isEmpty() ? null : url, imageView, options);
	}
}
