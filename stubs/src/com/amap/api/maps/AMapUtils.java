// Stand-in for AMap's AMapUtils: straight-line distance in metres.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

	public static float calculateLineDistance(LatLng a, LatLng b) {
		float[] d = new float[1];
		Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
		return d[0];
	}
}
