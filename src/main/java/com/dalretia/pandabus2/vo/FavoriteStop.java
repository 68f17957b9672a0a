/*
 * Data holder for one stop on one route that the user has saved, with its position and city. It
 * can be built empty and filled by setters, or filled at once from a nearby-stop result plus a
 * city code. AlarmStop extends it with an alarm switch and type.
 */
package com.dalretia.pandabus2.vo;

import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;

/**
 * A favourite stop of a route: a row of fav_stop.
 */
public class FavoriteStop {
	private long stopId;
	private String stopName;
	private int sequence;
	private double latitude;
	private double longitude;
	/**
	 * Kept as a long here, while BespeakVo and RouteSearch keep a route id as an int.
	 */
	private long routeId;
	private String routeName;
	private String destination;
	private String cityCode;

	public FavoriteStop() {
	}

	/**
	 * Copies each field from nsi, taking the stop name from its short name. The city code comes
	 * from the second argument instead of from nsi.
	 */
	public FavoriteStop(NearbyStopInfo nsi, String cityCode) {
		stopId = nsi.getStopId();
		stopName = nsi.getStopShortName();
		sequence = nsi.getStopSequence();
		latitude = nsi.getLatitude();
		longitude = nsi.getLongitude();
		routeId = nsi.getRouteId();
		routeName = nsi.getRouteName();
		destination = nsi.getDestination();
		this.cityCode = cityCode;
	}

	public long getStopId() {
		return stopId;
	}

	public void setStopId(long stopId) {
		this.stopId = stopId;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
