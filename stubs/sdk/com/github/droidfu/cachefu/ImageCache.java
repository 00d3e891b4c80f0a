/*
 * Stand-in for droid-fu's image cache (com.github.droidfu.cachefu.ImageCache), which no package
 * registry serves: a small working replacement with the members the app calls. Image bytes are
 * kept in memory by URL and, once a disk folder is given, also as files there, so a cleared
 * memory cache still finds them.
 */
package com.github.droidfu.cachefu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache {

	private final Map<String, byte[]> memory;
	private File diskDir;

	public ImageCache(final int initialCapacity, long expirationInMinutes, int maxConcurrentThreads) {
		memory = new LinkedHashMap<String, byte[]>(initialCapacity, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
				return size() > Math.max(initialCapacity, 1);
			}
		};
	}

	/** Keeps the cached images also as files in dir. */
	public synchronized void enableDiskCache(File dir) {
		if (dir.isDirectory() || dir.mkdirs()) {
			diskDir = dir;
		}
	}

	public synchronized boolean containsKey(String url) {
		return url != null && (memory.containsKey(url) || (diskDir != null && file(url).isFile()));
	}

	public synchronized void put(String url, byte[] data) {
		memory.put(url, data);
		if (diskDir != null) {
			try (OutputStream out = new FileOutputStream(file(url))) {
				out.write(data);
			} catch (IOException e) {
				file(url).delete();
			}
		}
	}

	/** The cached image, scaled down to width x height when both are positive; null if absent. */
	public synchronized Bitmap getBitmap(String url, int width, int height) {
		byte[] data = memory.get(url);
		if (data == null && diskDir != null && file(url).isFile()) {
			data = read(file(url));
			if (data != null) {
				memory.put(url, data);
			}
		}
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

	private File file(String url) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(diskDir, name.toString());
		} catch (Exception e) {
			return new File(diskDir, String.valueOf(url.hashCode()));
		}
	}

	private static byte[] read(File file) {
		try (InputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
