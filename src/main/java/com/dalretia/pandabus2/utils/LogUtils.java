package com.dalretia.pandabus2.utils;

import android.util.Log;

/**
 * Debug log of the app, written to logcat under one tag.
 */
public class LogUtils {

	private static final String TAG = "pandabus";

	public static void printLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
