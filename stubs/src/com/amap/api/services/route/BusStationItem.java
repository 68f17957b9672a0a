// Stand-in for AMap's BusStationItem: a stop of the stand-in city data.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import standin.CityData;

public class BusStationItem {
	private final CityData.Stop stop;

	BusStationItem(CityData.Stop stop) {
		this.stop = stop;
	}

	public String getBusStationId() {
		return String.valueOf(stop.id);
	}

	public String getBusStationName() {
		return stop.name;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(stop.lat, stop.lng);
	}
}
