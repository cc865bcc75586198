// Stand-in for the analytics SDK's PlacedAgent, which can't be had here: it registers nothing and
// shows no dialog.
package com.placed.client.android.persistent;

import android.content.Context;

public class PlacedAgent {
	public static void setRestrictDeviceIds(Context context, boolean restrict) {
	}

	public static void registerAppWithDialog(Context context, String appId) {
	}
}
