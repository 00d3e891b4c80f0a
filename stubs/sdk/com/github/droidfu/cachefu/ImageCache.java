/*
 * Stand-in for droid-fu's image cache (com.github.droidfu.cachefu.ImageCache), which no package
 * registry serves: a small working replacement with the members the app calls. Image bytes are
 * kept in memory by URL, the least recently used dropped past the initial capacity.
 */
package com.github.droidfu.cachefu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache {

	private final Map<String, byte[]> memory;

	/**
	 * Expiration and thread count are ignored here: entries stay until evicted or cleared, and
	 * nothing goes to disk as in droid-fu's cache.
	 */
	public ImageCache(final int initialCapacity, long expirationInMinutes, int maxConcurrentThreads) {
		memory = new LinkedHashMap<String, byte[]>(initialCapacity, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
				return size() > Math.max(initialCapacity, 1);
			}
		};
	}

	public synchronized boolean containsKey(String url) {
		return url != null && memory.containsKey(url);
	}

	public synchronized void put(String url, byte[] data) {
		memory.put(url, data);
	}

	/** The cached image, scaled down to width x height when both are positive; null if absent. */
	public synchronized Bitmap getBitmap(String url, int width, int height) {
		byte[] data = memory.get(url);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null && width > 0 && height > 0
				&& (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}

	public synchronized void clearMemoryCache() {
		memory.clear();
	}
}
