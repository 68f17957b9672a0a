package com.dalretia.pandabus2.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.telephony.TelephonyManager;

public class Utils {

	/**
	 * Metres between two points, e.g. 1 minute of latitude is about 1853.
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		float[] result = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, result);
		return result[0];
	}

	/**
	 * Same as getDistance, in metres.
	 */
	public static double getDistanceByLocation(double lat1, double lng1, double lat2, double lng2) {
		return getDistance(lat1, lng1, lat2, lng2);
	}

	/**
	 * True for null, "" and blanks only.
	 */
	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The versionName of the installed app, or "" when it cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isElevenTelNumber(String s) {
		return s.matches("1\\d{10}");
	}

	public static boolean isEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * insertString("0630", ":", 2) gives "06:30".
	 */
	public static String insertString(String src, String ins, int index) {
		return new StringBuilder(src).insert(index, ins).toString();
	}
}
