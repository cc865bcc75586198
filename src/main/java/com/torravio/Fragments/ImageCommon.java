/*
 * Holds the static state shared by the image screens: the selected category, its base URL, total
 * count and current id, plus the last id viewed in each category. setFragmentSettings saves the
 * current id into the active category's slot and getFragmentSettings loads a category's values
 * back, so switching categories needs a save before the category changes. UpdateApplication
 * downloads a JSON file on a background thread, copies its counts into Common.lifeQuotesInfo and
 * posts a Runnable to show the result. saveImage and emailImage find the current image's cached
 * file by building the same URL that the display code uses.
 */
package com.torravio.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.torravio.lifequotesimages.Common;
import com.torravio.lifequotesimages.FileCache;
import com.torravio.lifequotesimages.ShareActivity;
import com.torravio.lifequotesimages.Utils;
import com.lorvarex.CommonDialogs;
import com.lorvarex.CommonUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class ImageCommon {

	public static String lifeQuotesURL = "http://app-content.example/appdata/lp/lifequotes/";
	public static String inspirationalImagesURL = "http://app-content.example/appdata/lp/lifequotes/inspirationalimages/";
	public static String appUpdateURL = "http://app-content.example/appdata/lp/lifequotes/updateapp/latest.txt";

	public static int lastindexLifeQuotes;
	public static int lastindexInspirationalImages;

	// Update Fields

	static Handler handlerupdate = new Handler();
	static Runnable runnableUpdate;
	static Boolean isError = false;

	static ProgressDialog dialog;

	/**
	 * Update number seen before the last check, compared with the stored value after a fetch to
	 * tell whether anything changed.
	 */
	static int updateNumber = 0;

	// Current Fragemnt Plays role

	public static String URLPath = "";
	public static int currentQuoteId = 0;
	public static int totalCount = 0;

	public enum SelectedFragmentImage {
		LIFEQUOTES, INSPIRATIONALIMAGES
	}

	public static SelectedFragmentImage selectedFragmentImage;

	/**
	 * Call before selectedFragmentImage changes, because getFragmentSettings replaces
	 * currentQuoteId with the other category's saved id.
	 */
	public static void setFragmentSettings() {
		if (selectedFragmentImage == SelectedFragmentImage.LIFEQUOTES) {
			lastindexLifeQuotes = currentQuoteId;
		} else if (selectedFragmentImage == SelectedFragmentImage.INSPIRATIONALIMAGES) {
			lastindexInspirationalImages = currentQuoteId;
		}
	}

	/**
	 * When selectedFragmentImage is null, neither branch runs and totalCount, URLPath and
	 * currentQuoteId keep their previous values.
	 */
	public static void getFragmentSettings() {
		
		updateNumber = Common.lifeQuotesInfo.getUpdateNumber();
		if (selectedFragmentImage == SelectedFragmentImage.LIFEQUOTES) {
			totalCount = Common.lifeQuotesInfo.getLifeQuoetstotal();
			URLPath = lifeQuotesURL;
			currentQuoteId = lastindexLifeQuotes;
		} else if (selectedFragmentImage == SelectedFragmentImage.INSPIRATIONALIMAGES) {
			totalCount = Common.lifeQuotesInfo.getInspirationaltotal();
			URLPath = inspirationalImagesURL;
			currentQuoteId = lastindexInspirationalImages;
		}

	}
	
	public static void UpdateApplication(final Activity activity) {
		// The number captured here before the fetch is what the Runnable compares against; for
		// example, a stored 3 and a fetched 4 counts as an update.
		updateNumber = Common.lifeQuotesInfo.getUpdateNumber();
		isError = false;
		runnableUpdate = new Runnable() {
			@Override
			public void run() {
				if (isError) {
					CommonDialogs.showSimpleMessageDialog(
							"Server is not responding. Please try  later",
							activity);
				} else {
					if (Common.lifeQuotesInfo.getUpdateNumber() == updateNumber) {
						CommonDialogs.showSimpleMessageDialog(
								"No updates were found. Please try later",
								activity);
					} else {
						CommonDialogs
								.showSimpleMessageDialog(
										"Appplication has been updated",
										activity);
						updateNumber = Common.lifeQuotesInfo.getUpdateNumber();
						Common.serializelifeQuotesInfoObject(Common.lifeQuotesInfo);
					}
				}
				// Every branch reaches this line, so the progress dialog is closed on error, on no
				// change and on success alike.
				dialog.dismiss();
			}
		};

		if (CommonUtilities.isInternetConnectionAvailable(activity)) {

			dialog = ProgressDialog.show(activity, "", "Please wait...", true);

			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						// Spaces in the URL are encoded as %20 before it is opened.
						String url = appUpdateURL.replaceAll(" ", "%20");
						URL myURL = new URL(url);
						URLConnection ucon = myURL.openConnection();
						// Only the connect step is limited to 25 seconds.
						ucon.setConnectTimeout(25000);
						InputStream is = ucon.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);

						ByteArrayBuffer baf = new ByteArrayBuffer(400);
						int current = 0;
						// Reads one byte at a time into a growable buffer that starts at 400
						// bytes.
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}
						bis.close();

						// Decodes the bytes with the platform default charset.
						String jsonString = new String(baf.toByteArray());
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							if (!jsonObject.has("LifeQuotes")) {
								isError = true;
							} else {
								JSONObject AppUpdateJSONObjet = jsonObject
										.getJSONObject("LifeQuotes");

								//Store the data in the structure

								Common.lifeQuotesInfo.setLifeQuotesLatest(AppUpdateJSONObjet.getInt("latest"));
								Common.lifeQuotesInfo.setLifeQuoetstotal(AppUpdateJSONObjet.getInt("total"));
								
								// A missing InspirationalImages or UpdateNumber key throws here
								// and is caught below as an error, but the LifeQuotes values
								// already stored above stay in lifeQuotesInfo.
								AppUpdateJSONObjet = jsonObject.getJSONObject("InspirationalImages");
								Common.lifeQuotesInfo.setInspirationalLatest(AppUpdateJSONObjet.getInt("latest"));
								Common.lifeQuotesInfo.setInspirationaltotal(AppUpdateJSONObjet.getInt("total"));
								
								AppUpdateJSONObjet = jsonObject.getJSONObject("UpdateNumber");
								Common.lifeQuotesInfo.setUpdateNumber(AppUpdateJSONObjet.getInt("update"));
							}

						} catch (Exception e) {
							isError = true;
						}

					} catch (Exception e) {
						isError = true;
					}
					// Posted on success and on failure alike, so the UI thread always receives a
					// result.
					handlerupdate.post(runnableUpdate);
				}
			};

			t.start();
		} else {
			CommonDialogs.showSimpleMessageDialog(
					"Please check your internet connetion.", activity);
		}
	}
	
	public static void saveImage(final Activity activity){
		FileCache fileCache = new FileCache(activity);
		String url = ImageCommon.URLPath + ImageCommon.currentQuoteId
				+ ".jpg";
		// Reads the image from the loader's file cache instead of downloading it again, so it
		// works only for images that were already fetched.
		File f = fileCache.getFile(url);
		Uri uri = Uri.fromFile(f);
		String report = "File saved on sdcard''";
		
		if (uri != null) {
			Bitmap bm = Utils.decodeFile(f);

			if (bm != null) {
				try {

					File filename;
					// Life quotes go to lifeQuotes/quotes and any other category goes to
					// lifeQuotes/inspirational-images under external storage, each named after the
					// current id, such as 12.jpg.
					if (ImageCommon.selectedFragmentImage == SelectedFragmentImage.LIFEQUOTES) {
						String path = Environment.getExternalStorageDirectory()
								.toString();
						File file = new File(path + "/lifeQuotes"
								+ "/quotes");
						file.mkdirs();
						filename = new File(path + "/lifeQuotes"
								+ "/quotes" + "/"
								+ ImageCommon.currentQuoteId + ".jpg");

						report = report + "/lifeQuotes"
								+ "/quotes" + "/";

					} else {
						String path = Environment.getExternalStorageDirectory()
								.toString();
						File file = new File(path + "/lifeQuotes"
								+ "/inspirational-images");
						file.mkdirs();
						filename = new File(path + "/lifeQuotes"
								+ "/inspirational-images" + "/"
								+ ImageCommon.currentQuoteId + ".jpg");

						report = report + "/lifeQuotes"
								+ "/inspirational-images" + "/";
					}

					FileOutputStream out = new FileOutputStream(filename);
					try {
						// Saves the image as JPEG at quality 90, and the finally block closes the
						// stream even when compressing fails.
						bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
					} finally {
						out.close();
					}

					// Also registers the saved file with the MediaStore image collection, using
					// the file name as both title and description.
					MediaStore.Images.Media.insertImage(
							activity.getContentResolver(),
							filename.getAbsolutePath(), filename.getName(),
							filename.getName());

					CommonDialogs.showSimpleMessageDialog(report, activity);

				} catch (Exception e) {
					e.printStackTrace();
					CommonDialogs.showSimpleMessageDialog("Image could not be saved", activity);
				}
			} else {
				CommonDialogs.showSimpleMessageDialog("Image not available", activity);
			}
		}
		
	}

	/**
	 * Decodes the cached file only to check that the current image is present, then drops the
	 * bitmap and passes just its URL to ShareActivity under the extra "urlPath".
	 */
	public static void emailImage(final Activity activity) {
		final FileCache fileCache = new FileCache(activity);
		final String url = ImageCommon.URLPath + ImageCommon.currentQuoteId
				+ ".jpg";
		File f = fileCache.getFile(url);
		Uri uri = Uri.fromFile(f);
		if (uri != null) {
			Bitmap bm = Utils.decodeFile(f);

			if (bm != null) {
				Intent intent = new Intent();
				intent.setClass(activity, ShareActivity.class);
				intent.putExtra("urlPath", url);
				activity.startActivity(intent);
			} else {
				CommonDialogs.showSimpleMessageDialog("Image not available", activity);
			}

		}

	}

}
