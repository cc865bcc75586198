package com.lorvarex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class CommonUtilities {
	/**
	 * @return true if sd is present in phone else false
	 */
	public static boolean isSdPresent() {
		// A read-only mount reports a different state, so this returns false for it.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * @return true if a network is connected or connecting; also true when
	 *         the connectivity service cannot be obtained
	 */
	public static boolean isInternetConnectionAvailable(Context context) {
		boolean result = true;
		ConnectivityManager connec = null;
		try {
			connec = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception ex) {
		}
		if (connec != null) {
			NetworkInfo info = connec.getActiveNetworkInfo();
			// A null NetworkInfo means no active network, which counts as unavailable.
			result = (info != null && info.isConnectedOrConnecting());
		}
		return result;
	}
	/*
	* Checking installation of the given app
	* @return true if installed else return false
	*/
	public static boolean appInstalledOrNot(String uri, Activity act) {
		PackageManager pm = act.getPackageManager();
		boolean app_installed = false;
		try {
			// The returned info is unused; only whether this throws NameNotFoundException decides
			// the result, so uri must be a package name.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
