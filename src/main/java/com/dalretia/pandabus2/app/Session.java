/*
 * Holds process-wide static state for the app: screen metrics, the application context, the
 * notification manager, fixed values for one city, and UI flags read by other classes. When the
 * application is created, onCreate fills mContext and notificationManager and then sets up JPush
 * push messaging. Classes such as UserInfoSharedPref read mContext, so they need onCreate to have
 * run first. initLogoPath copies logo.png from the assets into the app's files directory once and
 * records its full path in LOGO_PATH.
 */
package com.dalretia.pandabus2.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/*
 * 应用程序数据对象
 */
public class Session extends Application {
	// 全局变量
	public static int screenWidth;
	public static int screenHeight;
	public static float density; // 屏幕的相对密度
	public static int densityDpi;
	public static int windowHeight;

	/**
	 * Set in onCreate to the application context, not an activity, so keeping it in a static field
	 * does not hold any screen alive; it is null before onCreate runs.
	 */
	public static Context mContext;
	public static Map<String, String> citiesPinyin = new HashMap<String, String>();
	public static final String specialCityCode = "hfbus";
	public static final String specialCity = "铜陵市";
	public static final String specialJpushCity = "铜陵";
	public static final String specialCityEn = "tongling";
	public static final double specialLat = 30.945439d;
	public static final double specialLon = 117.812085d;
	public static final String specialProvince = "安徽省";
	public static final String specialArea = "铜陵市";
	public static String LOGO_PATH;// 城市logo的完整路径名

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		initJpush();
	}

	/**
	 * Debug mode is switched on before init. Any exception is only printed, so a push setup
	 * failure does not stop app startup.
	 */
	private void initJpush() {
		try {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * volatile, so a write from one thread is seen by readers on other threads; the other flags
	 * have no such guarantee.
	 */
	public static volatile boolean voiceConnected = false;
	public static boolean isHome = false;
	public static boolean notice_checked = false;

	public static String currentAddress = "当前位置";

	public static NotificationManager notificationManager;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w("pandabus2", "SESSION -->>onLowMemory");
		// System.gc() only asks for a collection; the VM may ignore it.
		System.gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.w("pandabus2", "SESSION -->>onTerminate");
	}

	private void initLogoPath() {
		String filesDir = getFilesDir().getAbsolutePath();
		String filename = "logo.png";
		String logoPath = filesDir + File.separator + filename;
		File dir = new File(filesDir);
		if (!dir.exists()) {
			// mkdir creates only this last directory level, not missing parents.
			dir.mkdir();
		}
		File file = new File(logoPath);
		if (!file.exists()) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = getAssets().open(filename);
				fos = new FileOutputStream(logoPath);
				byte[] buffer = new byte[8192];
				int count = 0;
				// 从assets复制logo文件
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				is.close();
				fos.close();
				// LOGO_PATH is set only after the whole copy succeeded; on an IOException it keeps
				// its previous value.
				LOGO_PATH = file.getAbsolutePath();
			} catch (IOException e) {
				Log.e("pandabus2", "write logo image error"
						+ e.getMessage());
			} finally {
				// The streams may already be closed by the try block; closing them again has no
				// effect, so this only matters when an exception skipped those calls.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					Log.e("pandabus2", ".FileOutputStream - can not close:");
				}
			}
		} else {
			// An existing file is reused as is, without copying it again.
			LOGO_PATH = logoPath;
		}
	}



}
