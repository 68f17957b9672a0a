// Stand-in for AMap's RouteBusLineItem: the ride on one route of the stand-in city data, boarding to alighting stop.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.CityData;

public class RouteBusLineItem {
	private final CityData.Line line;
	private final CityData.Route route;
	private final float distance;
	private final long duration;

	RouteBusLineItem(CityData.Line line, double speed) {
		this.line = line;
		route = line.route;
		distance = (float) (route.at[line.to] - route.at[line.from]);
		duration = (long) (distance / speed);
	}

	public String getBusLineId() {
		return String.valueOf(route.id);
	}

	public String getBusLineName() {
		return route.name + "(" + route.stops.get(0).name + "--" + route.destination() + ")";
	}

	public String getBusLineType() {
		// Every line gets this fixed type here, while AMap reports each line's own type.
		return "普通公交线路";
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	// times of day in milliseconds, from "HHmm"
	public long getFirstBusTime() {
		return time(route.first);
	}

	public long getLastBusTime() {
		return time(route.last);
	}

	private static long time(String hhmm) {
		int t = Integer.parseInt(hhmm);
		return (t / 100 * 60 + t % 100) * 60000L;
	}

	public int getPassStationNum() {
		return line.to - line.from - 1;
	}

	public float getBasicPrice() {
		return Float.parseFloat(route.price);
	}

	/**
	 * This is the same single route price as the basic fare, while AMap gives the total fare
	 * separately.
	 */
	public float getTotalPrice() {
		return Float.parseFloat(route.price);
	}

	public BusStationItem getDepartureBusStation() {
		return new BusStationItem(route.stops.get(line.from));
	}

	public BusStationItem getArrivalBusStation() {
		return new BusStationItem(route.stops.get(line.to));
	}

	public List<BusStationItem> getPassStations() {
		List<BusStationItem> r = new ArrayList<BusStationItem>();
		for (int i = line.from + 1; i < line.to; i++)
			r.add(new BusStationItem(route.stops.get(i)));
		return r;
	}

	public List<LatLonPoint> getPolyline() {
		List<LatLonPoint> r = new ArrayList<LatLonPoint>();
		for (double[] p : route.pathBetween(line.from, line.to))
			r.add(new LatLonPoint(p[0], p[1]));
		return r;
	}
}
