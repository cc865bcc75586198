/*
 * Runs once per process start: names the app for Common, initializes Common, restores the saved
 * LifeQuotesInfo and only then creates the shared loader.
 */
package com.torravio.lifequotesimages;

import android.app.Application;

/**
 * The application: loads the saved counts and creates the image loader the fragments share.
 */
public class LifeQuoteImages extends Application {
	public static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		Common.applicationName = "LifeQuotes";
		Common.initialize(this);
		Common.lifeQuotesInfo = Common.deSerializelifeQuotesInfoObject();
		imageLoader = new ImageLoader(this);
	}
}
