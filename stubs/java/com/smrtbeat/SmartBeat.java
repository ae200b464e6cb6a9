package com.smrtbeat;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the SmartBeat crash-report service: it only logs what the app reports. */
public class SmartBeat {
	private static final String TAG = "SmartBeat";

	public static void notifyOnPause(Activity activity) {
		Log.d(TAG, "notifyOnPause " + activity.getLocalClassName());
	}

	public static void notifyOnResume(Activity activity) {
		Log.d(TAG, "notifyOnResume " + activity.getLocalClassName());
	}
}
