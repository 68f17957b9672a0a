// Stand-in for AMap's LocationManagerProxy: hands on to Android's LocationManager (GPS and network) and passes AMapLocations on.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null)
			instance = new LocationManagerProxy(context.getApplicationContext());
		return instance;
	}

	// The "lbs" provider the app asks for listens to both the GPS and the network provider.
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener l) {
		LocationListener w = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				l.onLocationChanged(toAMap(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				l.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				l.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				l.onProviderDisabled(p);
			}
		};
		listeners.put(l, w);
		// The provider argument is ignored here: each Android provider the device has is
		// requested, whatever name is passed. AMap's own proxy acts on the name given.
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
			if (manager.getAllProviders().contains(p))
				manager.requestLocationUpdates(p, minTime, minDistance, w, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener l) {
		LocationListener w = listeners.remove(l);
		if (w != null)
			manager.removeUpdates(w);
	}

	public void destroy() {
		for (LocationListener w : listeners.values())
			manager.removeUpdates(w);
		listeners.clear();
		instance = null;
	}

	// The city comes from Android's Geocoder when it has one, else stays empty.
	private AMapLocation toAMap(Location location) {
		AMapLocation a = new AMapLocation(location);
		if (Geocoder.isPresent()) {
			try {
				List<Address> r = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (r != null && !r.isEmpty() && r.get(0).getLocality() != null)
					a.city = r.get(0).getLocality();
			} catch (IOException e) {
				// no city
			}
		}
		return a;
	}
}
