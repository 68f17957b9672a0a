// Stand-in for AMap's AMapLocation: an android.location.Location plus the city name.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	String city = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	AMapLocation(Location l) {
		super(l);
	}

	public String getCity() {
		return city;
	}
}
