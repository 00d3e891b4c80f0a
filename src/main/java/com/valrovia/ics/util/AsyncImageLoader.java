/*
 * Fetches images from URLs on a cached thread pool, decodes them to a fixed target width and
 * height through BitmapHelper, and stores them in an ImageCache as JPEG bytes keyed by URL.
 * Results reach an ImageCallback through a Handler, so they arrive on the thread that built the
 * loader. The loadBitmap overloads submit pool tasks that call the matching loadImageFromUrl.
 * Those methods throw RuntimeException when a fetch fails, and the task catches and logs it. A
 * failed load therefore never reaches the callback.
 */
package com.valrovia.ics.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.github.droidfu.cachefu.ImageCache;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.CacheFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	static private final LogProxy log = LogManager.getLog("AsyncImageLoader");

	/**
	 * A cached pool starts new threads as needed, so a burst of cache misses can run that many
	 * downloads at once.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so newInstance must
	 * run on a thread that has one.
	 */
	private final Handler handler = new Handler();

	private ImageCache mCache;

	/**
	 * This size is used both when decoding downloads and when reading bitmaps back from the cache.
	 */
	private int mTargetWidth;

	private int mTargetHeight;

	public interface ImageCallback {
		public void onImageLoaded(Bitmap bitmap);
	}
	
	private AsyncImageLoader(int theTargetWidth, int theTargetHeight, ImageCache theCache) {
		this.mTargetWidth = theTargetWidth;
		this.mTargetHeight = theTargetHeight;
		this.mCache = theCache;
	}

	public ImageCache getCache() {
		return mCache;
	}

	public void setCache(ImageCache mCache) {
		this.mCache = mCache;
	}

	public static AsyncImageLoader newInstance(int theTargetWidth, int theTargetHeight, Context ctx) {
		return new AsyncImageLoader(theTargetWidth, theTargetHeight, CacheFactory.getImageCacheInstance(ctx));
	}
	
	/**
	 * Only the in-memory part of the cache is cleared.
	 */
	public void clear() {
		mCache.clearMemoryCache();
	}
	
	/**
	 * On a cache hit the bitmap is returned at once and the callback is not called. On a miss it
	 * returns null, and the callback runs later only if the decode succeeded and callback is
	 * non-null.
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {
		Bitmap theResult = null;
		if (mCache.containsKey(imageUrl)) {
			theResult = mCache.getBitmap(imageUrl, mTargetWidth, mTargetHeight);
		} else {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						final Bitmap theBitmap = loadImageFromUrl(imageUrl);
						// A null bitmap means the bytes did not decode, so the caller gets no
						// notification at all.
						if (theBitmap != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (callback != null) {
										callback.onImageLoaded(theBitmap);
									}
								}
							});	
						} 
					} catch (Exception e) {
						// This also catches the RuntimeException that loadImageFromUrl throws
						// after logging, so each failure is logged twice.
						log.warn(e.toString(), e);
					}
				}
			});
		}
		return theResult;
	}
	
	/**
	 * There is no cache check here, so every call submits a download. The return value is always
	 * null, and the result comes only through the callback.
	 */
	public Bitmap loadBitmap(final int i, final String imageUrl, final ImageCallback callback) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap theBitmap = loadImageFromUrl(i, imageUrl);
					if (theBitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onImageLoaded(theBitmap);
								}
							}
						});	
					} 
				} catch (Exception e) {
					log.warn(e.toString(), e);
				}
			}
		});
		return null;
	}
	
	private static final int IO_BUFFER_SIZE = 256;
	
	/**
	 * Downloads every time, even when the URL is already cached, and caches only a successful
	 * decode.
	 */
	public Bitmap loadImageFromUrl(int i, String imageUrl) {
		Bitmap theResult = null;
		ByteArrayOutputStream dataStream = null;
		InputStream in = null;
		OutputStream out = null;
		
		try {
			in = new URL(imageUrl).openStream();
			
			dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copyStream(in, out);
		    out.flush();
		    byte[] data = dataStream.toByteArray();
			theResult = BitmapHelper.decodeByteArray(data, mTargetWidth, mTargetHeight);
			
			// Rechecking the key keeps an entry that another pool thread may have stored during
			// this download.
			if (theResult != null && !mCache.containsKey(imageUrl)) {
				mCache.put(imageUrl, toBytes(theResult));
			}
		} catch (Exception e) {
			log.warn("Fetch image from internet failed.", e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				// Closing out also closes dataStream. Its bytes were already taken by toByteArray.
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				log.error("Close stream failed", e);
			}
		}

		return theResult;
	}
	
	public Bitmap loadImageFromUrl(String imageUrl) {
		// setThreadPolicy stays in force on this thread after the call returns, so later tasks on
		// the same pool thread keep the relaxed policy.
		if(Build.VERSION.SDK_INT > 9) {
			// allow network access on the calling thread
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);		
		}
		
		Bitmap theResult = null;
		ByteArrayOutputStream dataStream = null;
		InputStream in = null;
		OutputStream out = null;
		
		// A hit skips the network, and the decode happens inside getBitmap at the target size.
		if (mCache.containsKey(imageUrl)) {
			theResult = mCache.getBitmap(imageUrl, mTargetWidth, mTargetHeight);
		} else {
			try {
				in = new URL(imageUrl).openStream();
				
				dataStream = new ByteArrayOutputStream();
				out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
				copyStream(in, out);
			    out.flush();
			    byte[] data = dataStream.toByteArray();
				theResult = BitmapHelper.decodeByteArray(data, mTargetWidth, mTargetHeight);
				
				if (theResult != null && !mCache.containsKey(imageUrl)) {
					mCache.put(imageUrl, toBytes(theResult));
				}
			} catch (Exception e) {
				log.warn("Fetch image from internet failed.", e);
				throw new RuntimeException(e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					log.error("Close stream failed", e);
				}
			}
		}

		return theResult;
	}
	
	private byte[] toBytes(Bitmap theBitmap) {
		ByteArrayOutputStream stream = null;
		
		try {
			stream = new ByteArrayOutputStream();
			theBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			// Integer division in the check sets the cut-off. For example, 5,243,903 bytes gives
			// 5120 KB and is kept, while 5,243,904 gives 5121 KB and is re-encoded.
			int size = stream.toByteArray().length;
			// recompress with lower quality when larger than 5 MB
			if (size / 1024 > 5 * 1024) {
				// Reset discards the quality-100 encoding, so only the quality-90 bytes are
				// returned.
				stream.reset();
				theBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			}
			// The quality-90 result is not checked again and is returned whatever its size.
			return stream.toByteArray();
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					log.info("Close stream failed", e);
				}
			}
		}
	}
	
    /**
     * Copy the content of the input stream into the output stream, using a temporary
     * byte array buffer whose size is defined by {@link #IO_BUFFER_SIZE}.
     *
     * @param in The input stream to copy from.
     * @param out The output stream to copy to.
     *
     * @throws java.io.IOException If any error occurs during the copy.
     */
	private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        // Copies in 256-byte chunks until read returns -1, blocking while the connection is slow.
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
}
