/*
 * Immutable latitude and longitude pair, built from the "lat,lng" path points parsed by
 * NavigationRouteStop, with no setters.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

public class LatLng implements Serializable {

	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
