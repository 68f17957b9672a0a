package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

/**
 * A route through a stop (a GSRL record).
 */
public class GrslInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long routeId;
	private String routeName;
	private String destination;

	/**
	 * Parses routeId:routeName:destination:stopId:stopSequence:latitude:longitude; the route part
	 * is kept.
	 */
	public GrslInfo(String record) {
		String[] f = record.split(":", -1);
		routeId = Long.parseLong(f[0]);
		routeName = f[1];
		destination = f[2];
	}

	public long getRouteId() {
		return routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getDestination() {
		return destination;
	}
}
