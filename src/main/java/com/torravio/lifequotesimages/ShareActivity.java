/*
 * Shows one image, taken from the file cache under the urlPath intent extra, with a banner ad and
 * a share button. The button writes the bitmap as a JPEG to a fixed external-storage file on a
 * worker thread. Back on the main thread through a Handler, it then opens an ACTION_SEND chooser
 * for that file. isFileSaved records a finished write, so later shares reuse the file.
 * initialization, which wires the button and builds the progress dialog, runs only when the cached
 * file decodes to a bitmap.
 */
package com.torravio.lifequotesimages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.placed.client.android.persistent.PlacedAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class ShareActivity extends Activity
{
	public WallpaperManager wManager;
	/**
	 * Reset by initialization and set by saveToExternalSorage. The worker thread reads it to
	 * decide whether to save again.
	 */
	public Boolean isFileSaved=false;
	/**
	 * A fixed name at the external storage root: each save overwrites this one file, and the share
	 * intent points at it.
	 */
	File wallpaperFilePath=new File(Environment.getExternalStorageDirectory()+File.separator+"ExampleSoft_Wallpaper.jpg");
	public File    WrtieImageDirectoryPath;
	ProgressDialog progressDialog;
	String strechWallpaperMessage="";
	Bitmap orignalBitmap=null;
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		String urlPath=getIntent().getStringExtra("urlPath");
		FileCache fileCache=new FileCache(this);
		File f=fileCache.getFile(urlPath);
		Uri myUri = Uri.fromFile(f);
		if(myUri!=null)
		{
			// If the file does not decode, initialization never runs, so the share button gets no
			// listener and progressDialog stays null.
			Bitmap b=Utils.decodeFile(f);
			if(b!=null)
			{
				// orignalBitmap is the bitmap that saveAndshareWallpaper later writes out.
				orignalBitmap= Utils.decodeFile(f);
				initialization();
				wManager = WallpaperManager.getInstance(getApplicationContext());
			}
		}
		PlacedAgent.setRestrictDeviceIds(this, true);
        PlacedAgent.registerAppWithDialog(this, "YOUR_PLACED_APP_ID");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@SuppressWarnings("deprecation")
	public  void initialization()
	{
		isFileSaved=false;
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Please Wait....");
		// The dialog starts hidden; saveAndshareWallpaper shows it, and the posted runnable hides
		// it again.
		progressDialog.hide();
		progressDialog.dismiss();
		View.OnClickListener clickListner =new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{


				// The listener acts only for the share button's id.
				if(v.getId() == R.id.buttonShareAs)
				{
					saveAndshareWallpaper();
				}
			}
		};
		findViewById(R.id.buttonShareAs).setOnClickListener(clickListner);
	}

	public void 	saveToExternalSorage(Bitmap bitmapImage)
	{
		WrtieImageDirectoryPath = new File(""+Environment.getExternalStorageDirectory());    
		if(wallpaperFilePath.exists())
		{
			// The old file is deleted and recreated. A failure to create it is only logged, and
			// opening the stream below decides success.
			wallpaperFilePath.delete();
		}	
		try 
		{
			wallpaperFilePath.createNewFile();
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		FileOutputStream fos;
		try 
		{
			fos = new FileOutputStream(wallpaperFilePath);      
			// Quality 100 is the highest JPEG setting. Any exception here, including one from a
			// null bitmap, leaves isFileSaved false.
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();   
			isFileSaved=true;
		}   
		catch (Exception e) 
		{
			e.printStackTrace();
			isFileSaved=false;
		}
	}
	
	public void saveAndshareWallpaper()
	{
		// Without mounted external storage only a toast is shown and nothing is saved.
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			progressDialog.show();
			// Created on the calling main thread, so posted runnables run there, where dialogs and
			// startActivity belong.
			final Handler handlerupdate=new Handler();
			final Runnable runnableUpdate = new Runnable()
			{
				@Override
				public void run() 
				{
					progressDialog.hide();
					progressDialog.dismiss();
					// If no file exists, the dialog just closes and nothing is shared.
					if(wallpaperFilePath.exists())
					{
						Uri myUri = Uri.fromFile(wallpaperFilePath);
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
						shareIntent.putExtra(Intent.EXTRA_STREAM, myUri);
						shareIntent.setType("image/jpeg");
						ShareActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Image"));
					}
				}
			};
			// save off the UI thread, then share on it
			Thread t = new Thread(){
				@Override
				public void run()
				{
					// After a successful save, later taps post the share step at once and reuse
					// the existing file.
					if(isFileSaved)
					{
						handlerupdate.post(runnableUpdate);
					}
					else
					{
						saveToExternalSorage(orignalBitmap);
						handlerupdate.post(runnableUpdate);
					}
				}
			};
			t.start();
			
			
		}
		else
		{
			Toast.makeText(getApplicationContext(),"This feature requires SD Card, Please insert SD Card and try again", Toast.LENGTH_SHORT).show();
		}
	}
}
