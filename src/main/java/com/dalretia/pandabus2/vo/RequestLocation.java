/*
 * Holds an address text with its latitude and longitude. LocationHistory extends it and uses the
 * address as its location name. Being Serializable, it can travel in an Intent extra.
 */
package com.dalretia.pandabus2.vo;

import java.io.Serializable;

/**
 * A named position to look around or plan from.
 */
public class RequestLocation implements Serializable {
	private String address;
	private double latitude;
	private double longitude;

	/**
	 * Leaves address null and both coordinates at 0 until the setters fill them.
	 */
	public RequestLocation() {
	}

	public RequestLocation(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
}
