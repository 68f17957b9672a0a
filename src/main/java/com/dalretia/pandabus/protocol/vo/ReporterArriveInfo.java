/*
 * Parses one ',' separated user-reported arrival entry into a route id, arrival text, reporter and
 * interval, all but the id kept as text.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

/**
 * Arrival of a route as reported by a user.
 */
public class ReporterArriveInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long routeId;
	private String arriveInfo;
	private String userId;
	private String userName;
	private String interval;

	/**
	 * Parses routeId,arriveInfo,userId,userName,interval.
	 */
	public ReporterArriveInfo(String entry) {
		// With the -1 limit, "12,l2,u1,,5" keeps its empty name as f[3] = ""; fewer than five
		// fields throws ArrayIndexOutOfBoundsException.
		String[] f = entry.split(",", -1);
		routeId = Long.parseLong(f[0]);
		arriveInfo = f[1];
		userId = f[2];
		userName = f[3];
		interval = f[4];
	}

	public long getRouteId() {
		return routeId;
	}

	public String getArriveInfo() {
		return arriveInfo;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getInterval() {
		return interval;
	}
}
