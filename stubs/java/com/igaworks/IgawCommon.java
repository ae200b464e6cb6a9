package com.igaworks;

import android.content.Context;
import android.util.Log;

/** Stand-in for the IGAWorks ad and analytics service: it only logs what the app reports. */
public class IgawCommon {
	private static final String TAG = "IgawCommon";

	public static void startApplication(Context context) {
		Log.d(TAG, "startApplication " + context.getPackageName());
	}

	public static void startSession(Context context) {
		Log.d(TAG, "startSession");
	}

	public static void endSession() {
		Log.d(TAG, "endSession");
	}
}
