/*
 * Shows one numbered quote image at a time, picked by the static state in ImageCommon: the base
 * URL, the current id and the total count. onCreateView inflates the layout, then initialize
 * restores the selected category's settings, finds the views, wires the buttons and prefetches
 * images, and only then does setQuoteImage display the current id. That order matters because
 * setQuoteImage uses the views and settings that initialize sets up. Each button changes
 * ImageCommon.currentQuoteId and redraws through setQuoteImage, except share, which hands off to
 * ImageCommon.emailImage.
 */
package com.torravio.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravio.lifequotesimages.FileCache;
import com.torravio.lifequotesimages.LifeQuoteImages;
import com.torravio.lifequotesimages.R;

import java.util.Random;

public class FragmentImage extends Fragment {

	ImageView quoteImage;
	TextView quoteNo;

	FileCache fileCache;
	/**
	 * Root of the inflated layout, kept so initialize can look up child views after onCreateView
	 * assigns it.
	 */
	View view;

	public static final String TAG = "FragmentLifeQuotes";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmenthome, container, false);

		initialize();
		setQuoteImage();
		return view;
	}

	/**
	 * Requests ids from firstImage up to but not including lastImage, so (10, 14) covers 10, 11,
	 * 12 and 13. Each missing image is loaded into an ImageView that is never shown, so only the
	 * loader's caches gain it.
	 */
	public void loadImages(int firstImage, int lastImage) {
		boolean isImageDownloaded = false;

		ImageView throwawayImageView = new ImageView(getActivity());
		for (int i = firstImage; i < lastImage; i++) {
			String imageURLpath = ImageCommon.URLPath + i + ".jpg";
			isImageDownloaded = LifeQuoteImages.imageLoader
					.isImageAlreadyDownloaded(imageURLpath);
			if (!isImageDownloaded) {
				LifeQuoteImages.imageLoader.DisplayImage(imageURLpath,
						throwawayImageView);
			}
		}

	}

	public void initialize() {

		ImageCommon.getFragmentSettings();

		quoteImage = (ImageView) view.findViewById(R.id.quoteimage);
		quoteNo = (TextView) view.findViewById(R.id.quoteno);

		fileCache = new FileCache(getActivity());

		// Buttons
		view.findViewById(R.id.shufflebtn).setOnClickListener(clicklistner);
		view.findViewById(R.id.left).setOnClickListener(clicklistner);
		view.findViewById(R.id.right).setOnClickListener(clicklistner);
		view.findViewById(R.id.share).setOnClickListener(clicklistner);
		

		// Prefetches the current id and the three after it.
		loadImages(ImageCommon.currentQuoteId, (ImageCommon.currentQuoteId + 4));

	}

	public void setQuoteImage() {

		boolean isImageDownloaded=false;
		
		quoteNo.setText(ImageCommon.currentQuoteId + "");

		String imageURLpath = ImageCommon.URLPath + ImageCommon.currentQuoteId + ".jpg";
		
		isImageDownloaded = LifeQuoteImages.imageLoader.isImageAlreadyDownloaded(imageURLpath);
		
		// A downloaded image comes from the loader's caches; it also drops any download still due
		// to land on this view for the previous id.
		if (isImageDownloaded) {
			LifeQuoteImages.imageLoader.DisplayImage(imageURLpath, quoteImage);
		} else {
			LifeQuoteImages.imageLoader.DisplayImage(imageURLpath, quoteImage);
			// Prefetching runs only when the current image was not yet downloaded; for id 7 that
			// requests 7 to 10.
			loadImages(ImageCommon.currentQuoteId, (ImageCommon.currentQuoteId + 4));
		}

	}

	/**
	 * nextInt gives 0 to totalCount - 1 and throws IllegalArgumentException when totalCount is 0
	 * or less, as it can be before settings are loaded.
	 */
	public void downloadRandomImage() {

		ImageView throwawayImageView = new ImageView(getActivity());

		Random rand = new Random();
		int imageID = rand.nextInt(ImageCommon.totalCount);

		String imageURLpath = ImageCommon.URLPath + imageID + ".jpg";

		LifeQuoteImages.imageLoader.DisplayImage(imageURLpath, throwawayImageView);

	}

	/**
	 * Copies a pager position straight into the shared current id without redrawing the image.
	 */
	private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			ImageCommon.currentQuoteId = position;

		}

	}

	// Buttons Listners
	private View.OnClickListener clicklistner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Vibrator vibi = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);
			// Every button press vibrates for 50 ms before its action runs.
			vibi.vibrate(50);
			if (v.getId() == R.id.left) {
				// Stops at id 0, so pressing left on the first image just reloads it.
				if (ImageCommon.currentQuoteId > 0)
					ImageCommon.currentQuoteId--;
				setQuoteImage();
			}
			if (v.getId() == R.id.right) {
				// Stops at the last id, totalCount - 1, so right on the last image just reloads it.
				if (ImageCommon.currentQuoteId < ImageCommon.totalCount - 1)
					ImageCommon.currentQuoteId++;
				setQuoteImage();
			}
			if (v.getId() == R.id.share) {
				ImageCommon.emailImage(getActivity());
			}
			if(v.getId()==R.id.shufflebtn){
				Random rand = new Random();
				// Picks any id from 0 to totalCount - 1, which can be the current one.
				ImageCommon.currentQuoteId = rand.nextInt(ImageCommon.totalCount);
				setQuoteImage();
			}

		}
	};

}
