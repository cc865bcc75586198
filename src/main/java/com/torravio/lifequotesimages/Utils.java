package com.torravio.lifequotesimages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class Utils {
	/**
	 * @return the image in the file, or null when the file is missing or no image
	 */
	public static Bitmap decodeFile(File f) {
		return BitmapFactory.decodeFile(f.getPath());
	}
}
