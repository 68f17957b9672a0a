/*
 * Holds one live bus record, built by splitting a colon-separated text line into route, bus,
 * position, speed, last-stop and distance fields, with a getter and setter for each field. Numeric
 * slots that are empty in the text become null, text slots keep the empty string, and the two
 * timestamps are not read from the text, so they stay 0 until their setters are called.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

public class LiveBusInfo implements Serializable{
	private static final long serialVersionUID = -5698377213437940699L;
	
	private int routeId;
	private String routeName;
	private String busId;
	private String busName;
	private Double latitude;
	private Double longitude;
	private Float speed;
	private Integer lastStopId;
	private String lastStopName;
	private Integer lastStopSequence;
	private Float distance;
	private long gpsTimestamp;
	private long serverTimestamp;
	
	/**
	 * Slots are read in this order: route id, route name, bus id, bus name, latitude, longitude,
	 * speed, last stop id, last stop name, last stop sequence, distance. For example,
	 * "3:L3:b7:Bus7::::::4:120.5" gives null position, speed and stop id, an empty stop name,
	 * sequence 4 and distance 120.5. A non-numeric value in a numeric slot throws
	 * NumberFormatException.
	 */
	public LiveBusInfo(String info){
		String[] infos = info.split(":");
		this.routeId = Integer.valueOf(infos[0]);
		this.routeName = infos[1];
		this.busId = infos[2];
		this.busName = infos[3];
		this.latitude = "".equals(infos[4]) ? null : Double.valueOf(infos[4]);
		this.longitude = "".equals(infos[5]) ? null: Double.valueOf(infos[5]);
		this.speed = "".equals(infos[6]) ? null : Float.valueOf(infos[6]);
		this.lastStopId = "".equals(infos[7]) ? null : Integer.valueOf(infos[7]);
		this.lastStopName = infos[8];
		this.lastStopSequence = "".equals(infos[9]) ? null : Integer.valueOf(infos[9]);
		this.distance = "".equals(infos[10]) ? null : Float.valueOf(infos[10]);
	}
	
	public int getRouteId() {
		return routeId;
	}
	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getBusId() {
		return busId;
	}
	public void setBusId(String busId) {
		this.busId = busId;
	}
	public String getBusName() {
		return busName;
	}
	public void setBusName(String busName) {
		this.busName = busName;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Float getSpeed() {
		return speed;
	}
	public void setSpeed(Float speed) {
		this.speed = speed;
	}
	public Integer getLastStopId() {
		return lastStopId;
	}
	/**
	 * The setter takes a primitive, so it cannot put the field back to null; only the constructor
	 * leaves it null.
	 */
	public void setLastStopId(int lastStopId) {
		this.lastStopId = lastStopId;
	}
	public String getLastStopName() {
		return lastStopName;
	}
	public void setLastStopName(String lastStopName) {
		this.lastStopName = lastStopName;
	}
	public Integer getLastStopSequence() {
		return lastStopSequence;
	}
	/**
	 * Like setLastStopId, this cannot restore null once a value has been set.
	 */
	public void setLastStopSequence(int lastStopSequence) {
		this.lastStopSequence = lastStopSequence;
	}
	public Float getDistance() {
		return distance;
	}
	public void setDistance(Float distance) {
		this.distance = distance;
	}
	public long getGpsTimestamp() {
		return gpsTimestamp;
	}
	public void setGpsTimestamp(long gpsTimestamp) {
		this.gpsTimestamp = gpsTimestamp;
	}
	public long getServerTimestamp() {
		return serverTimestamp;
	}
	public void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}

}
