/*
 * Hosts the main screen: two action-bar tabs that each show a new FragmentImage, a banner ad and a
 * save/share/update menu. The screen is chosen through ImageCommon's static selectedFragmentImage.
 * onCreate sets the ImageCommon state, picks a random starting quote, loads the ad and adds the
 * tabs. The first tab added becomes selected, which runs onTabSelected and fills the fragment
 * container. Leaving by the back key or back press may first offer another app from the store,
 * depending on whether that app is installed.
 */
package com.torravio.lifequotesimages;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torravio.Fragments.FragmentImage;
import com.torravio.Fragments.ImageCommon;
import com.lorvarex.CommonUtilities;

import java.util.Random;

@SuppressWarnings("deprecation")
public class PhotoImageMainActivity extends FragmentActivity implements ActionBar.TabListener {
	public AdRequest request;
	RelativeLayout adLayout;
	public AdView adView;
	public Context context;
	public String ADID="YOUR_AD_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ImageCommon.setFragmentSettings();
		ImageCommon.selectedFragmentImage = ImageCommon.SelectedFragmentImage.LIFEQUOTES;
		// ImageCommon.totalCount is used next as the random bound, so it must be positive by then;
		// nextInt throws IllegalArgumentException for zero or less.
		ImageCommon.getFragmentSettings();

		Random random = new Random();
		// nextInt(n) yields 0 to n-1, so with a totalCount of 50 the starting id is one of 0 to
		// 49.
		ImageCommon.currentQuoteId = random.nextInt(ImageCommon.totalCount);

		adLayout = (RelativeLayout)findViewById(R.id.adLayout);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// A default AdRequest is enough; adLayout is looked up but not changed in this class.
		adView.loadAd(adRequest);

		ActionBar ab = getActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab order matters, because onTabSelected maps position 0 and position 1 to the two
		// selections.
		ab.addTab(ab.newTab().setText("Life Quotes").setTabListener(this));
		ab.addTab(ab.newTab().setText("Inspirational Images").setTabListener(this));
		ab.setTitle("Life Quotes");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean isHandled = false;

		// Returning true for the back key reports it as handled, and the default key-down handling
		// in super is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// When the other app is missing, the download prompt is shown. Otherwise the activity
			// just finishes.
			boolean isInstalled  = CommonUtilities.appInstalledOrNot("com.example.girlywallpapers",this);
			if(!isInstalled)
			{
				exitByBackKey();
			}
			else
			{
				finish();
			}
			isHandled = true;
		}
		else 
		{
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	/**
	 * Both buttons finish the activity. Yes also opens a market: URI, and startActivity throws
	 * ActivityNotFoundException if no installed app handles that scheme.
	 */
	protected void exitByBackKey() 
	{

		new AlertDialog.Builder(this)
		.setMessage("Awesome Girly Wallpapers are available on App Store. Do you want to download it?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1) 
			{
				// finish only schedules closing, so startActivity below still launches the store
				// page.
				finish();
				String url = "market://details?id=com.example.girlywallpapers";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		})

		.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1) 
			{
				finish();
			}
		})
		.show();
	}

	@Override
	public void onBackPressed() 
	{
		// Below Gingerbread the prompt is skipped entirely.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			finish();
		}
		else
		{
			boolean isInstalled  = CommonUtilities.appInstalledOrNot("com.example.lifequoteswallpapers",this);
			if(isInstalled)
			{
				finish();
			}
			else
			{
				// The customdialog layout must contain both button ids looked up below, or
				// findViewById returns null and setting the listener throws.
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.customdialog);
				dialog.setTitle("Life Quotes Wallpapers");
				Button buttonDownload = (Button) dialog.findViewById(R.id.buttondownload);
				buttonDownload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) 
					{
						// Download dismisses the dialog but keeps this activity open, unlike
						// Cancel, which also finishes it.
						dialog.dismiss();
						String url = "market://search?q=pname:com.example.lifequoteswallpapers";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
				Button buttonCancel = (Button) dialog.findViewById(R.id.buttoncancel);
				buttonCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) 
					{
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.items, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The super result is ignored, and true is returned for every item, including ids outside
		// the switch.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case R.id.save:
			ImageCommon.saveImage(this);
			break;

		case R.id.share:
			ImageCommon.emailImage(this);
			break;

		case R.id.update:
			ImageCommon.UpdateApplication(this);
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Reselecting a tab does nothing, so the current fragment stays.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}


	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Positions follow the addTab order in onCreate. Any other position would keep the
		// previous selection but still rebuild the fragment.
		if(tab.getPosition()==0)
		{
			ImageCommon.setFragmentSettings();
			ImageCommon.selectedFragmentImage = ImageCommon.SelectedFragmentImage.LIFEQUOTES;
		}
		else if(tab.getPosition()==1)
		{
			ImageCommon.setFragmentSettings();
			ImageCommon.selectedFragmentImage = ImageCommon.SelectedFragmentImage.INSPIRATIONALIMAGES;
		}
		FragmentImage fragmentimage = new FragmentImage();
		// The support fragment manager is used instead of the passed ft, which belongs to the
		// framework fragment API and is left unused.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentimage).commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}


	@Override
	protected void onDestroy() {

        // The ad view is destroyed to release its resources; the null check covers a destroy that
        // runs before onCreate found the view.
        if(adView!=null)
           adView.destroy();

        // ImageCommon is static and outlives this activity, and setFragmentSettings runs here as
        // it does before each tab change.
        ImageCommon.setFragmentSettings();
        super.onDestroy();
		
	}

}
