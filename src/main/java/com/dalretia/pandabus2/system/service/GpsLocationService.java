/*
 * Starts AMap location requests on each start command, at a 5-second interval with no distance
 * filter, and passes every fix through a single listener. Static members let other code read the
 * latest fix without binding, since onBind returns null. The receiver registered in onCreate stays
 * registered until onDestroy.
 */
package com.dalretia.pandabus2.system.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.listener.FeedBackListener;

/**
 * Feeds fixes into a static snapshot, LocationRecorder and one optional static callback; stopped
 * by the "com.dalretia.amap.gps.stop" broadcast.
 */
public class GpsLocationService extends Service {
	
	private LocationManagerProxy amapLocationManager;

	/** The listener of the last start; the next start and onDestroy remove it. */
	private AMapLocationListener locationListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		System.out.println("service oncreate be called only once");
		super.onCreate();
		// Registered once per service instance, matching the unregister in onDestroy.
		registerReceiver(receiver, new IntentFilter("com.dalretia.amap.gps.stop"));
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("service onStartCommand will be called many times");
		// Fetched again on every start, before startupAmapLocationService uses it.
		amapLocationManager = LocationManagerProxy.getInstance(this);
		startupAmapLocationService(5000, 0);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 根据动作接受器，如果有请求GPS结束，则停止定位
	 */
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if("com.dalretia.amap.gps.stop".equals(intent.getAction()))
			{
				//结束定位
				System.out.println("stop amap service");
				// Runs on the main thread. stopSelf then leads to onDestroy, which unregisters
				// this receiver.
				amapLocationManager.destroy();
				stopSelf();
			}
		}
	};

	@Override
	public void onDestroy() {
		System.out.println("service ondestroy");
		sendBroadcast(new Intent("hello help"));
		unregisterReceiver(receiver);
		// Stopped by stopService or the system as well as by the stop broadcast.
		if (locationListener != null)
			amapLocationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	void startupAmapLocationService( long pUpdateTime, float pUpdateDistance) {
		System.out.println("Requesting GPS location updates with:AMapNetwork");
		// Drops the listener of an earlier start, so repeated starts do not add a second one.
		if (locationListener != null)
			amapLocationManager.removeUpdates(locationListener);
		amapLocationManager.requestLocationData("lbs", pUpdateTime, pUpdateDistance, locationListener = new AMapLocationListener() {
			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}
			
			@Override
			public void onProviderEnabled(String provider) {

			}
			
			@Override
			public void onProviderDisabled(String provider) {

			}
			
			@Override
			public void onLocationChanged(Location location) {

			}
			
			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location != null) {
					// Location.set copies the fix into the single static instance, so a reference
					// obtained from getAmapLocation also sees later fixes.
					liveLocation.set(location);
					LocationRecorder.getInstance().notifyLocationChanged(location);
					// Only one callback exists, and each registerAmapCallback call replaces the
					// previous one.
					if(listener != null) {
						listener.invoke(location);
					}
				}
			}


		});

	}
	
	/**
	 * Created empty and never replaced, only overwritten in place, so getAmapLocation never
	 * returns null.
	 */
	private static AMapLocation liveLocation = new AMapLocation("GPS");
	private static FeedBackListener<AMapLocation> listener;
	
	public static AMapLocation getAmapLocation() {
		return liveLocation;
	}
	
	/**
	 * Requires both coordinates to be positive. The snapshot starts at 0, 0, so this stays false
	 * until a fix with positive latitude and longitude arrives.
	 */
	public static boolean isLivePrepared() {
		return liveLocation.getLatitude() > 0 && liveLocation.getLongitude() > 0;
	}
	
	public static void registerAmapCallback(FeedBackListener<AMapLocation> listener) {
		GpsLocationService.listener = listener;
	}
	
	/**
	 * Clears whichever callback is set, not only the caller's own.
	 */
	public static void unregisterListener() {
		GpsLocationService.listener = null;
	}

}
