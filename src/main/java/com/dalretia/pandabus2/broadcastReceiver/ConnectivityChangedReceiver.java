/*
 * Forwards network connectivity broadcasts to one statically registered listener as true when a
 * network is available and false when it is not. This happens only while GpsLocationService is
 * running. registerCallBack replaces any earlier listener and unregister clears it.
 */
package com.dalretia.pandabus2.broadcastReceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.system.service.GpsLocationService;

/**
 * 网络连接状态改变广播接收者
 *
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver {
	private static FeedBackListener<Boolean> listener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Network connectivity change");
		if (!isMyServiceRunning(context)) {
			System.out.println("app is run on backend,ignore this");
			return;
		}
		if (intent.getExtras() != null) {
			// EXTRA_NO_CONNECTIVITY is true when no network is available.
			System.out.println("network:::::"+intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY));
		}
		if (listener != null) {
			// EXTRA_NO_CONNECTIVITY defaults to false when absent, so the listener then gets true.
			listener.invoke(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		}
	}
	
	private boolean isMyServiceRunning(Context c) {
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service visible to the app. The loop returns at
	    // the first class-name match.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (GpsLocationService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * 注册listener
	 */
	public static void registerCallBack(FeedBackListener<Boolean> c) {
		listener = c;
	}
	
	public static void unregister() {
		listener = null;
	}
}
