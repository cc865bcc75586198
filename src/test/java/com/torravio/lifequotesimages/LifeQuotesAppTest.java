/*
 * Drives the whole app under Robolectric. setUp marks the SD card mounted, reruns the
 * application's onCreate, starts an HttpServer on a free local port and points ImageCommon's URLs
 * at it, so every download reaches that server. Tests tell images apart by width alone. Background
 * loads finish through the main looper, so the helpers idle it after clicks, and waitFor polls
 * while idling it.
 */
package com.torravio.lifequotesimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.datastructure.LifeQuotesInfo;
import com.sun.net.httpserver.HttpServer;
import com.torravio.Fragments.ImageCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app does, from its start in the manifest, against a local content server whose image
 * of id n is 10 + n pixels wide (100 + n for the inspirational images).
 */
@RunWith(RobolectricTestRunner.class)
public class LifeQuotesAppTest {
	HttpServer server;
	/**
	 * Paths in arrival order. The server's threads write it while the test thread reads it, hence
	 * a copy-on-write list.
	 */
	List<String> requested = new CopyOnWriteArrayList<String>();
	/**
	 * Body of /latest.txt; null makes that path answer 500. Volatile because the server thread
	 * reads what the test thread sets.
	 */
	volatile String latest;
	PhotoImageMainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Android would start the app with the SD card already mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Rerun so that Common and the ImageLoader are rebuilt now that the card reads as mounted;
		// the new FileCache then picks the SD card folder.
		RuntimeEnvironment.getApplication().onCreate();
		// Port 0 lets the system choose a free port; a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requested.add(path);
			byte[] body;
			if (path.equals("/latest.txt") && latest != null) {
				body = latest.getBytes();
			} else if (path.endsWith(".jpg")) {
				// All non-digits are stripped, so /lq/7.jpg gives 7 and a 17-pixel width, and
				// /ii/7.jpg gives a 107-pixel width.
				int id = Integer.parseInt(path.replaceAll("\\D", ""));
				Bitmap image = Bitmap.createBitmap((path.startsWith("/ii/") ? 100 : 10) + id, 8,
						Bitmap.Config.ARGB_8888);
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				body = jpeg.toByteArray();
			} else {
				// Length -1 sends no body. This branch covers latest being null and any path that
				// is neither the update file nor a .jpg.
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		ImageCommon.lifeQuotesURL = base + "/lq/";
		ImageCommon.inspirationalImagesURL = base + "/ii/";
		ImageCommon.appUpdateURL = base + "/latest.txt";
		// These static fields outlive a test. They are cleared so the activity starts with no
		// selected fragment and at index 0 on both tabs.
		ImageCommon.selectedFragmentImage = null;
		ImageCommon.lastindexLifeQuotes = 0;
		ImageCommon.lastindexInspirationalImages = 0;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Checks at once, then up to 500 more times 20 ms apart, about 10 s in all. Each round idles
	 * the main looper so posted bitmap Runnables run, and the test fails by assertion if the
	 * condition is still unmet.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 500 && !met; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	void start() throws InterruptedException {
		activity = Robolectric.buildActivity(PhotoImageMainActivity.class).setup().get();
		// The activity counts as ready only once its image matches its number, e.g. number 4 on
		// the first tab needs a 14-pixel bitmap.
		waitFor(() -> imageWidth() == width(shownId()));
	}

	int shownId() {
		return Integer.parseInt(((TextView) activity.findViewById(R.id.quoteno)).getText().toString());
	}

	int imageWidth() {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.quoteimage)).getDrawable();
		// -1 for no drawable never equals width(), which is at least 10.
		return image == null ? -1 : image.getBitmap().getWidth();
	}

	static int width(int id) {
		// Follows ImageCommon.URLPath, so it gives the width for whichever tab is showing: id 3 is
		// 13 on quotes and 103 on inspirational images.
		return (ImageCommon.URLPath.endsWith("/ii/") ? 100 : 10) + id;
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click posted to the main looper before the test checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void selectTab(int position) {
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert has been shown since the last reset.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with the shadow package manager, so the app's check for an
		// installed package finds it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * The random start number must stay below the default total of 10. Waiting until id+3 is
	 * requested, then checking id+1 without waiting, shows the following images are fetched ahead
	 * of any click.
	 */
	@Test
	public void startShowsARandomImageAndPrefetchesTheNextThree() throws Exception {
		start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof LifeQuoteImages);
		ActionBar bar = activity.getActionBar();
		assertEquals("Life Quotes", bar.getTitle());
		assertEquals("Life Quotes", bar.getTabAt(0).getText());
		assertEquals("Inspirational Images", bar.getTabAt(1).getText());
		assertTrue(activity.findViewById(R.id.adView) != null);
		int id = shownId();
		assertTrue(id < new LifeQuotesInfo().getLifeQuoetstotal());
		waitFor(() -> requested.contains("/lq/" + (id + 3) + ".jpg"));
		assertTrue(requested.contains("/lq/" + (id + 1) + ".jpg"));
	}

	@Test
	public void browsingShowsTheImageOfTheNumberShown() throws Exception {
		start();
		// The start is random; right needs a next image.
		if (shownId() == ImageCommon.totalCount - 1) {
			click(R.id.left);
		}
		int id = shownId();
		// Waiting until the next image's file exists makes the right click show it at once.
		// DisplayImage then decodes the file and puts it in the memory cache, which the assertions
		// below rely on.
		waitFor(() -> LifeQuoteImages.imageLoader.isImageAlreadyDownloaded(ImageCommon.URLPath + (id + 1) + ".jpg"));
		click(R.id.right);
		assertEquals(id + 1, shownId());
		assertEquals(width(id + 1), imageWidth());
		assertNotNull(LifeQuoteImages.imageLoader.memoryCache.get(ImageCommon.URLPath + (id + 1) + ".jpg"));
		click(R.id.left);
		assertEquals(id, shownId());
		assertEquals(width(id), imageWidth());
		// Clicks totalCount - id + 1 times, more than the images left; e.g. id 3 of 10 clicks 8
		// times. The number must stop at the last index, totalCount - 1.
		for (int i = id; i <= ImageCommon.totalCount; i++) {
			click(R.id.right);
		}
		assertEquals(ImageCommon.totalCount - 1, shownId());
		waitFor(() -> imageWidth() == width(shownId()));
		click(R.id.shufflebtn);
		waitFor(() -> imageWidth() == width(shownId()));
		// The shuffle click must have vibrated for exactly 50 ms.
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
	}

	/**
	 * Switching tabs swaps URLPath and totalCount (6 by default for inspirational images), and
	 * each tab returns to the number it last showed. The right click on tab 1 makes its position
	 * differ from where it started.
	 */
	@Test
	public void eachTabKeepsItsOwnImagesAndPosition() throws Exception {
		start();
		int quoteId = shownId();
		selectTab(1);
		waitFor(() -> imageWidth() == 100 + shownId());
		assertEquals(new LifeQuotesInfo().getInspirationaltotal(), ImageCommon.totalCount);
		click(R.id.right);
		int imageId = shownId();
		waitFor(() -> imageWidth() == 100 + imageId);
		selectTab(0);
		assertEquals(quoteId, shownId());
		waitFor(() -> imageWidth() == 10 + quoteId);
		selectTab(1);
		assertEquals(imageId, shownId());
	}

	/**
	 * The saved file must decode to the shown width, under a folder that depends on the tab. The
	 * alert text, doubled quote included, is matched exactly.
	 */
	@Test
	public void saveWritesTheImageToItsTabsFolder() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(R.id.save);
		File saved = new File(Environment.getExternalStorageDirectory(), "lifeQuotes/quotes/" + shownId() + ".jpg");
		assertEquals(width(shownId()), BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertEquals("File saved on sdcard''/lifeQuotes/quotes/", dialogMessage());

		selectTab(1);
		waitFor(() -> imageWidth() == width(shownId()));
		shadowOf(activity).clickMenuItem(R.id.save);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "lifeQuotes/inspirational-images/" + shownId() + ".jpg").exists());
		assertEquals("File saved on sdcard''/lifeQuotes/inspirational-images/", dialogMessage());
	}

	@Test
	public void shareOpensShareActivityWithTheImageUrl() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(R.id.share);
		// The started intent must name ShareActivity and carry the full URL of the shown image
		// under urlPath.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ImageCommon.URLPath + shownId() + ".jpg", intent.getStringExtra("urlPath"));
	}

	/**
	 * The server is down before the activity is built, so the shown image can never be fetched.
	 * Save from the menu and share from the button must then give the same alert and start
	 * nothing.
	 */
	@Test
	public void saveAndShareWithoutCachedImageSayImageNotAvailable() throws Exception {
		server.stop(0);
		activity = Robolectric.buildActivity(PhotoImageMainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.save);
		assertEquals("Image not available", dialogMessage());
		// Cleared so that the next dialogMessage comes from the share click, not from the save.
		ShadowDialog.reset();
		click(R.id.share);
		assertEquals("Image not available", dialogMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(LifeQuoteImages.imageLoader.isImageAlreadyDownloaded(ImageCommon.URLPath + shownId() + ".jpg"));
	}

	@Test
	public void shareAsWritesTheWallpaperFileAndOpensTheChooser() throws Exception {
		start();
		click(R.id.share);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		share.findViewById(R.id.buttonShareAs).performClick();
		Intent[] chooser = new Intent[1];
		// The assignment inside the condition keeps the found intent, because
		// getNextStartedActivity removes it from the queue.
		waitFor(() -> (chooser[0] = shadowOf(share).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		assertEquals("Share Image", chooser[0].getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The wallpaper file has a fixed name at the card's root and must decode to the shown
		// image's width.
		File wallpaper = new File(Environment.getExternalStorageDirectory(), "ExampleSoft_Wallpaper.jpg");
		assertEquals(Uri.fromFile(wallpaper), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(width(shownId()), BitmapFactory.decodeFile(wallpaper.getPath()).getWidth());

		// With the card removed, the same button only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		share.findViewById(R.id.buttonShareAs).performClick();
		assertEquals("This feature requires SD Card, Please insert SD Card and try again",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateStoresTheNewCountsForTheNextStart() throws Exception {
		// Totals 12 and 8 and update 2 all differ from the defaults 10, 6 and 1, so each assertion
		// below can pass only with the new values.
		latest = "{\"LifeQuotes\":{\"latest\":12,\"total\":12},"
				+ "\"InspirationalImages\":{\"latest\":8,\"total\":8},\"UpdateNumber\":{\"update\":2}}";
		start();
		shadowOf(activity).clickMenuItem(R.id.update);
		waitFor(() -> "Appplication has been updated".equals(dialogMessage()));
		// Memory is put back to the defaults and onCreate then reloads from the saved file, so the
		// checked values must come from what the update stored.
		Common.lifeQuotesInfo = new LifeQuotesInfo();
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(12, Common.lifeQuotesInfo.getLifeQuoetstotal());
		assertEquals(8, Common.lifeQuotesInfo.getInspirationaltotal());
		assertEquals(2, Common.lifeQuotesInfo.getUpdateNumber());
	}

	@Test
	public void updateReportsNoNewsServerErrorsAndNoNetwork() throws Exception {
		start();
		// Each row pairs a body with the expected message. Counts equal to the defaults give no
		// news; a body that is not JSON, and the 500 that null produces, both give the server
		// error.
		String[][] cases = {
				{ "{\"LifeQuotes\":{\"latest\":10,\"total\":10},\"InspirationalImages\":{\"latest\":6,\"total\":6},"
						+ "\"UpdateNumber\":{\"update\":1}}", "No updates were found. Please try later" },
				{ "not json", "Server is not responding. Please try  later" },
				{ null, "Server is not responding. Please try  later" } };
		for (String[] c : cases) {
			latest = c[0];
			// Reset each round; otherwise the previous round's dialog could satisfy the wait.
			ShadowDialog.reset();
			shadowOf(activity).clickMenuItem(R.id.update);
			waitFor(() -> c[1].equals(dialogMessage()));
		}
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the message is asserted right after the click, without waiting.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(activity).clickMenuItem(R.id.update);
		assertEquals("Please check your internet connetion.", dialogMessage());
	}

	@Test
	public void backKeyOffersTheOtherAppUnlessInstalled() throws Exception {
		start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Uri.parse("market://details?id=com.example.girlywallpapers"),
				shadowOf(activity).getNextStartedActivity().getData());

		start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		install("com.example.girlywallpapers");
		start();
		// Cleared so that a dialog left from the earlier starts can't pass for one shown now.
		ShadowDialog.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void onBackPressedOffersTheWallpapersAppUnlessInstalled() throws Exception {
		start();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Life Quotes Wallpapers", shadowOf(dialog).getTitle());
		dialog.findViewById(R.id.buttondownload).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Uri.parse("market://search?q=pname:com.example.lifequoteswallpapers"),
				shadowOf(activity).getNextStartedActivity().getData());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttoncancel).performClick();
		assertTrue(activity.isFinishing());

		install("com.example.lifequoteswallpapers");
		start();
		ShadowDialog.reset();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
