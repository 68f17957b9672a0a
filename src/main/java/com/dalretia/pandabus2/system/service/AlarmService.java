/*
 * Receives an AMap location every 5 seconds and checks the distance to each open stop alarm. A
 * stop closer than 500 m is updated in the database through alarmDb and announced by two
 * broadcasts. When the database holds no open stops for Session.specialCityCode, the service stops
 * itself. It cannot be bound, and the database connection opened in onCreate is closed in
 * onDestroy.
 */
package com.dalretia.pandabus2.system.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.broadcastReceiver.HomeKeyEventBroadCastReceiver;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.utils.Utils;
import com.dalretia.pandabus2.vo.AlarmStop;

import java.util.List;

public class AlarmService extends Service implements AMapLocationListener {

	private LocationManagerProxy amapLocationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		amapLocationManager = LocationManagerProxy.getInstance(this);
		alarmDb = new AlarmMgmtDbUtils(this);
	}

	void startupAmapLocationService( long pUpdateTime, float pUpdateDistance) {
		System.out.println("Requesting GPS location updates with:AMapNetwork");
		// Removing first keeps a single registration when onStartCommand runs more than once.
		amapLocationManager.removeUpdates(this);
		amapLocationManager.requestLocationData("lbs", pUpdateTime, pUpdateDistance, this);
 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startupAmapLocationService(5000, 0);
		// If the process is killed, the system does not recreate the service until it is started
		// again.
		return START_NOT_STICKY;
	}
	
	/**
	 * Output buffer for distanceBetween, reused on every fix; dis[0] receives the distance in
	 * meters.
	 */
	float[] dis = new float[1];
	
	AlarmMgmtDbUtils alarmDb;
	List<AlarmStop> stops;
	
	List<AlarmStop> getAlarmStop() {
		return alarmDb.getAllOpenAlarmStopList(Session.specialCityCode);
	}

	@Override
	public void onDestroy() {
		amapLocationManager.removeUpdates(this);
		alarmDb.closeConnection();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}


	@Override
	public void onLocationChanged(AMapLocation location) {
		calculateArrive(location);
	}
	
	void calculateArrive(AMapLocation location) {
		
		// Reloaded from the database on each fix, so a stop removed below only leaves this pass.
		stops = getAlarmStop();
		if(stops == null || stops.size() == 0)
		{
			stopSelf();
			return;
		}
		
		if (location != null && location.hasAccuracy()) {
			
			System.out.println("-----------<><><><<计算到站距离：" +
					location.getLatitude()+"---"+location.getLongitude()
					+"----size:" + stops.size());
						
			// Walks from the end so the indices still to visit stay valid when handleArriveStop
			// removes a stop. For example, a fix 320 m from a stop triggers it, while one 650 m
			// away does not.
			for(int i = stops.size()-1; i >= 0; i--)
			{
				AlarmStop stop = stops.get(i);
				AMapLocation.distanceBetween(location.getLatitude(), location.getLongitude(), stop.getLatitude(), stop.getLongitude(),
						dis);
				System.out.println("-----------<><><><<计算到站距离：stop:" + stop.getStopName() +
						"--distance-" + dis[0]);
				if (dis[0] < 500) {
					handleArriveStop(stop);
				}
			}
			
		}
	}
	
	void handleArriveStop(AlarmStop stop) {
		String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
		// With no current city code, the stop is left as it is and is checked again on the next
		// fix.
		if(!Utils.isEmptyString(cityCode)) {
			alarmDb.update(false, stop.getStopId(), cityCode);
			Intent intent = new Intent(HomeKeyEventBroadCastReceiver.ALARM_CALLBACK_ACTION);
			intent.putExtra("stopId", stop.getStopId());
			sendBroadcast(intent);
			
			Intent arrivingIntent = new Intent("com.dalretia.fh.stop.arriving");
			arrivingIntent.putExtra("stopName",stop.getStopName());
			sendBroadcast(arrivingIntent);
			
			stops.remove(stop);
		}
	}

}
