/*
 * BaseSender subclass bundling a city code, route id, stop id and stop sequence number. The
 * constructor assigns all four, and the getters return them unchanged, since there are no setters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Guld extends BaseSender {

	private String cityCode;
	private long routeId;
	private long stopId;
	private int stopSeq;

	public Guld(String _cityCode, long _routeId, long _stopId, int _stopSeq) {
		cityCode = _cityCode;
		routeId = _routeId;
		stopId = _stopId;
		stopSeq = _stopSeq;
	}

	public String getCityCode() {
		return cityCode;
	}

	public long getRouteId() {
		return routeId;
	}

	public long getStopId() {
		return stopId;
	}
	
	public int getStopSeq() {
		return stopSeq;
	}

}
