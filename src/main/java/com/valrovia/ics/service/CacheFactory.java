/*
 * Creates the image cache on the first request and returns that same object afterwards. The method
 * is synchronized so two threads asking at once cannot build two caches.
 */
package com.valrovia.ics.service;

import android.content.Context;

import com.github.droidfu.cachefu.ImageCache;

/**
 * The app's one image cache: up to 50 images in memory.
 */
public class CacheFactory {

	private static ImageCache imageCache;

	public static synchronized ImageCache getImageCacheInstance(Context context) {
		if (imageCache == null) {
			imageCache = new ImageCache(50, 24 * 60, 2);
		}
		return imageCache;
	}
}
