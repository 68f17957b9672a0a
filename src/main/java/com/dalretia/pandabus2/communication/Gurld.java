/*
 * BaseSender subclass that pairs a city code with a route id. Both are assigned in the constructor
 * and only read afterwards.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gurld extends BaseSender {

	private String cityCode;
	private long routeId;

	public Gurld(String _cityCode, long _routeId) {
		cityCode = _cityCode;
		routeId = _routeId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public long getRouteId() {
		return routeId;
	}

}
