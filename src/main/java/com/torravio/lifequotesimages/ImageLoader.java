/*
 * Loads bitmaps for ImageViews in three tiers: DisplayImage tries the memory cache, then the file
 * FileCache names, and only then queues a PhotosLoader on the pool. The loader downloads into the
 * file cache off the UI thread and posts the decoded bitmap to the main looper. There the bitmap
 * is cached, and it is set only if the view still wants that URL.
 */
package com.torravio.lifequotesimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images by URL from the memory cache, else from the file cache, else downloads them into
 * the file cache on a background thread and sets them on the UI thread.
 */
public class ImageLoader {
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	// The URL each view should show last; a view reused for another URL keeps the newer one.
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most five downloads run at once; further PhotosLoaders wait in the pool's queue.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/**
	 * True once any file exists for the URL, even one that will not decode.
	 */
	public boolean isImageAlreadyDownloaded(String url) {
		return fileCache.getFile(url).exists();
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Recorded before any lookup. A PhotosLoader still running for this view's earlier URL
		// then finds a mismatch and leaves the view alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = Utils.decodeFile(fileCache.getFile(url));
			if (bitmap != null) {
				// A file hit is promoted, so the next call for this URL skips decoding.
				memoryCache.put(url, bitmap);
			}
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Until the loader posts a result the view keeps what it showed; if the load fails,
			// nothing is posted and the view stays unchanged.
			executorService.submit(new PhotosLoader(url, imageView));
		}
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		// Another loader may have fetched the same URL meanwhile.
		Bitmap b = Utils.decodeFile(f);
		if (b != null) {
			return b;
		}
		try {
			URLConnection ucon = new URL(url).openConnection();
			// If connecting takes longer than 25 seconds, an exception ends this load with null.
			ucon.setConnectTimeout(25000);
			InputStream is = ucon.getInputStream();
			// Written aside and renamed, so the cache never holds half a file.
			File part = File.createTempFile("part", null, f.getParentFile());
			OutputStream os = new FileOutputStream(part);
			byte[] bytes = new byte[8192];
			int count;
			while ((count = is.read(bytes)) != -1) {
				os.write(bytes, 0, count);
			}
			os.close();
			is.close();
			// renameTo reports failure only by returning false; either way, the decode of f below
			// decides what is returned.
			part.renameTo(f);
			// Decoding from f rather than from the bytes means a body that is not an image gives
			// null.
			return Utils.decodeFile(f);
		} catch (Exception ex) {
			// Any failure, from parsing the URL to I/O, yields null, and run() then posts nothing.
			ex.printStackTrace();
			return null;
		}
	}

	class PhotosLoader implements Runnable {
		String url;
		ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			// MemoryCache is a plain HashMap, so it is only touched on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					memoryCache.put(url, bitmap);
					// Compares with the view's latest URL. A view since given another URL gets no
					// stale image, though the bitmap is still cached above.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
