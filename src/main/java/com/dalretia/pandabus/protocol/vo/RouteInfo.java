/*
 * A route found by search: id, name and destination, parsed from a ':' record by RGRL_V1 or filled
 * through the empty constructor and setters.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

public class RouteInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long routeId;
	private String routeName;
	private String destination;

	public RouteInfo() {
	}

	/**
	 * Parses routeId:routeName:destination.
	 */
	public RouteInfo(String record) {
		String[] f = record.split(":", -1);
		routeId = Long.parseLong(f[0]);
		routeName = f[1];
		destination = f[2];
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
}
