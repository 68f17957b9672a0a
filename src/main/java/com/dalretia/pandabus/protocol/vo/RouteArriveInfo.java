package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

/**
 * Live arrival of a route at a stop, e.g. "l2" for two stops away.
 */
public class RouteArriveInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long routeId;
	private String arriveInfo;

	public RouteArriveInfo(long routeId, String arriveInfo) {
		this.routeId = routeId;
		this.arriveInfo = arriveInfo;
	}

	public long getRouteId() {
		return routeId;
	}

	public String getArriveInfo() {
		return arriveInfo;
	}
}
