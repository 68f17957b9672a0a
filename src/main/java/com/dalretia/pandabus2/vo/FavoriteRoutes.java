/*
 * Wraps a list of route records so it can be passed as one object. The constructor keeps the list
 * it is given rather than a copy.
 */
package com.dalretia.pandabus2.vo;

import com.dalretia.pandabus.protocol.vo.RouteInfo;

import java.util.List;

/**
 * The favourite routes of a city.
 */
public class FavoriteRoutes {
	private List<RouteInfo> routes;

	public FavoriteRoutes(List<RouteInfo> routes) {
		this.routes = routes;
	}

	public List<RouteInfo> getRoutes() {
		return routes;
	}
}
