/*
 * Turns a cache file into a Bitmap and folds every failure into null, so callers treat a missing,
 * unreadable or non-image file alike.
 */
package com.torravio.lifequotesimages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Utils {
	/**
	 * @return the image in the file, or null when the file is missing or no image
	 */
	public static Bitmap decodeFile(File f) {
		// Read through a stream: decoding a missing path by name can leave an empty file behind,
		// which would then count as already downloaded.
		try {
			FileInputStream stream = new FileInputStream(f);
			try {
				// decodeStream itself returns null when the bytes are not an image.
				return BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			// A missing file throws FileNotFoundException, which is an IOException, so it ends
			// here too.
			return null;
		}
	}
}
