// Stand-in for the Airpush push-notification and app-wall ad SDK, which is not part of this
// project: it logs each request and shows nothing.
package com.sybAeTp.PQJAqwl126626;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context) {
	}

	public void startPushNotification(boolean testMode) {
		Log.i("Airpush", "startPushNotification " + testMode);
	}

	public void startSmartWallAd() {
		Log.i("Airpush", "startSmartWallAd");
	}
}
