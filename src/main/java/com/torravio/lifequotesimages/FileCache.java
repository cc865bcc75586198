/*
 * Picks the folder for image files once per instance and maps each URL to a fixed file there;
 * ImageLoader is the one that checks, reads and writes those files.
 */
package com.torravio.lifequotesimages;

import android.content.Context;
import android.os.Environment;

import com.lorvarex.CommonUtilities;

import java.io.File;

/**
 * The folder of downloaded images: on the SD card when one is mounted, else the app's cache.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		if (CommonUtilities.isSdPresent()) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "LifeQuotesCache");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/** The cache file of one image URL, named by the URL's hash code. */
	public File getFile(String url) {
		// The same URL always gives the same name, e.g. a hash code of -42 gives the file "-42".
		// Nothing here reads or writes the file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
