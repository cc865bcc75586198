/*
 * Static dialog helpers that need only an Activity to build on and keep nothing between calls.
 */
package com.lorvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CommonDialogs {
	/**
	 * Shows the message with an OK button that closes the dialog.
	 */
	public static void showSimpleMessageDialog(String message, Activity activity) {
		// show() is called here, so the caller gets no handle on the dialog and can't change it
		// afterwards.
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
