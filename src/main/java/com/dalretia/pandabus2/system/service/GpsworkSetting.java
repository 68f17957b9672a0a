/*
 * Checks whether the GPS or the network location provider is on. When both are off, it shows a
 * non-cancelable alert that leads either to the system location settings or out of the app. The
 * alert is kept in one static field so checkGpsOver can close it later.
 */
package com.dalretia.pandabus2.system.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import com.dalretia.fhbus.ui.hefei.R;

/**
 * 这个辅助类提供了成功启动GPS的方法，使用时传入Activity对象就可以了。
 */
public class GpsworkSetting {

	private static AlertDialog dialog;

	/**
	 * 检查GPS或网络定位是否打开，都没有打开时弹出设置提示
	 * 
	 * @return 定位是否可用
	 */
	public static boolean checkSetting(final Activity act) {

		//如果GPS模块没有打开
		if (!GpsworkSetting.isGpsOpen(act) && !GpsworkSetting.isNetGpsOpen(act)) {
			// Always the exit variant, so the negative button ends the process.
			openGps(true, null, act);
			return false;
		} else {
			return true;
		}
	}


	private static void openGps(final boolean exit, final Runnable run, final Activity act) {
		String message ;
		String negativeBtnTitle;
		if (exit) {
			message = act.getString(R.string.gps_close);
			negativeBtnTitle = act.getString(R.string.exit);
		} else {
			message = act.getString(R.string.open_gps);
			negativeBtnTitle = act.getString(com.yitong.andorid.sharesdk.R.string.cancel);
		}
		// Stored statically, so a later call replaces the reference and checkGpsOver can only
		// close the newest alert.
		dialog = new AlertDialog.Builder(act).setTitle(act.getString(R.string.whoops)).setMessage(message)
				.setPositiveButton(act.getString(R.string.setting), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (!act.isFinishing()) dialogInterface.dismiss();
						try {
							// OPEN GPS MANUALLY
							Intent locationSettings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							locationSettings.addCategory(Intent.CATEGORY_DEFAULT);
							act.startActivityForResult(locationSettings, 0);
						} catch (Exception ex) {
							// OPEN PHONE SETTINGS
							act.startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
						}
					}
				}).setNegativeButton(negativeBtnTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!act.isFinishing()) dialog.dismiss();
						// In the exit variant, System.exit(0) ends the whole process. Otherwise
						// the optional Runnable runs on a new background thread.
						if (exit) {
							System.exit(0);
						} else {
							if (run != null) {
								new Thread(run).start();
							}
						}
					}
				}).create();

		// Not cancelable, so the back key and outside taps cannot close it, and one of the two
		// buttons must be chosen.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * get the GPS status
	 */
	public static boolean isGpsOpen(Activity inContext) {
		LocationManager locationManager = (LocationManager) inContext.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

	}

	/**
	 * get the networkGps status
	 */
	public static boolean isNetGpsOpen(Activity inContext) {
		LocationManager locationManager = (LocationManager) inContext.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void checkGpsOver() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
