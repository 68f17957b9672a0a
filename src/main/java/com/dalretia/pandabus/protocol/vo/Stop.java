/*
 * Represents one bus stop parsed from a comma-separated record, and builds an ordered list of such
 * stops from colon-separated records through createStops.
 */
package com.dalretia.pandabus.protocol.vo;

import com.dalretia.pandabus.protocol.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stop协议返回结果
 *
 */
public class Stop implements Serializable {

	private static final long serialVersionUID = -3693564781574060255L;

	private long stopId;
	private int index;
	private String stopName;
	private double latitude;
	private double longitude;

	public Stop() {
		super();
	}

	/**
	 * Expects index, stop id, name, latitude and longitude in that order; for example,
	 * "3,1001,Main,31.2,121.5" gives index 3 and id 1001. An empty string leaves every field at
	 * its default.
	 */
	public Stop(String info) {
		
		if (Utils.isEmptyString(info)) {
			return;
		}
		String[] stopInfo = info.split(",");
		index = Integer.valueOf(stopInfo[0]);
		stopId = Long.valueOf(stopInfo[1]);
		stopName = stopInfo[2];
		latitude = Double.valueOf(stopInfo[3]);
		longitude = Double.valueOf(stopInfo[4]);

	}

	/**
	 * Reads no state of the receiver, so any Stop, even a blank one, can build the list. Order
	 * follows the input, and null or empty text gives an empty list.
	 */
	public List<Stop> createStops(String text) {
		List<Stop> stops = new ArrayList<Stop>();
		if (text == null || "".equals(text)) {
			return stops;
		}
		String[] stopsArray = text.split(":");
		for (int i = 0; i < stopsArray.length; i++) {

			stops.add(new Stop(stopsArray[i]));
		}
		return stops;
	}

	public long getStopId() {
		return stopId;
	}

	public void setStopId(long stopId) {
		this.stopId = stopId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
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
