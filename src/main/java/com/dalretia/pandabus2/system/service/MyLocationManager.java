package com.dalretia.pandabus2.system.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.dalretia.pandabus2.app.Session;

/**
 * Fallback fix from the system LocationManager, used until AMap delivers one: listens to every
 * provider and otherwise answers with the providers' last known location.
 */
public class MyLocationManager {

	private static MyLocationManager instance;

	private final LocationManager lm;

	private Location myLocation;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	private MyLocationManager() {
		lm = (LocationManager) Session.mContext.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			lm.requestLocationUpdates(provider, 5000, 0, listener, Looper.getMainLooper());
		}
	}

	public static synchronized MyLocationManager getInstance() {
		if (instance == null) {
			instance = new MyLocationManager();
		}
		return instance;
	}

	/**
	 * The latest fix, or null when no provider has one.
	 */
	public Location getMyLocation() {
		if (myLocation != null) {
			return myLocation;
		}
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Stops the updates once AMap has a fix; a later getInstance starts again.
	 */
	public synchronized void destroyLocationManager() {
		lm.removeUpdates(listener);
		instance = null;
	}
}
