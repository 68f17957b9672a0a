/*
 * Describes one route serving a nearby stop, parsed from a 17-field ':' record of an RGNS_V1
 * reply. The no-argument constructor and the setters let other code build an entry or update it,
 * such as its live arrival text or favourite flag. busId and favStop are never read from the
 * record.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

/**
 * One route at a nearby stop (a GNS record).
 */
public class NearbyStopInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long routeId;
	private String routeName;
	private long stopId;
	private int stopSequence;
	private String stopShortName;
	private String destination;
	private double latitude;
	private double longitude;
	/**
	 * A second coordinate pair read from fields 8 and 9, kept apart from latitude and longitude
	 * and exposed only through getters.
	 */
	private double amapLat;
	private double amapLng;
	private int distance;
	private int weight;
	private boolean live;
	/**
	 * Starts empty, so an entry from the no-argument constructor has non-null arrival text until
	 * setArrivalTime is called.
	 */
	private String arrivalTime = "";
	/**
	 * Not part of the record; set only through setBusId.
	 */
	private String busId;
	/**
	 * Not parsed; stays false until setFavStop.
	 */
	private boolean favStop;
	private String routeStartTime;
	private String routeEndTime;
	private String ticket;

	public NearbyStopInfo() {
	}

	/**
	 * Parses routeId:routeName:stopId:stopSequence:stopShortName:destination:latitude:longitude:
	 * amapLat:amapLng:distance:weight:live(0/1):arrivalTime:routeStartTime:routeEndTime:ticket.
	 */
	public NearbyStopInfo(String record) {
		// The -1 limit keeps trailing empties, so an empty ticket at the end still gives f[16] =
		// "" rather than an index error; the record needs all 17 fields.
		String[] f = record.split(":", -1);
		routeId = Long.parseLong(f[0]);
		routeName = f[1];
		stopId = Long.parseLong(f[2]);
		stopSequence = Integer.parseInt(f[3]);
		stopShortName = f[4];
		destination = f[5];
		// Numeric fields throw NumberFormatException on empty or non-numeric text, so fields 0, 2,
		// 3 and 6 to 11 must be filled.
		latitude = Double.parseDouble(f[6]);
		longitude = Double.parseDouble(f[7]);
		amapLat = Double.parseDouble(f[8]);
		amapLng = Double.parseDouble(f[9]);
		distance = Integer.parseInt(f[10]);
		weight = Integer.parseInt(f[11]);
		// Only the exact text "1" means live; "0", empty text or anything else gives false.
		live = "1".equals(f[12]);
		// Times and ticket are kept as raw text, so an empty field stays "".
		arrivalTime = f[13];
		routeStartTime = f[14];
		routeEndTime = f[15];
		ticket = f[16];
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

	public long getStopId() {
		return stopId;
	}

	public void setStopId(long stopId) {
		this.stopId = stopId;
	}

	public int getStopSequence() {
		return stopSequence;
	}

	public void setStopSequence(int stopSequence) {
		this.stopSequence = stopSequence;
	}

	public String getStopShortName() {
		return stopShortName;
	}

	public void setStopShortName(String stopShortName) {
		this.stopShortName = stopShortName;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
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

	public double getAmapLat() {
		return amapLat;
	}

	public double getAmapLng() {
		return amapLng;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public boolean isFavStop() {
		return favStop;
	}

	public void setFavStop(boolean favStop) {
		this.favStop = favStop;
	}

	public String getRouteStartTime() {
		return routeStartTime;
	}

	public void setRouteStartTime(String routeStartTime) {
		this.routeStartTime = routeStartTime;
	}

	public String getRouteEndTime() {
		return routeEndTime;
	}

	public void setRouteEndTime(String routeEndTime) {
		this.routeEndTime = routeEndTime;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
