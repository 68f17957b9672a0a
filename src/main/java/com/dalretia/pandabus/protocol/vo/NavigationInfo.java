/*
 * Holds one journey plan parsed from a ':' record of six integer ids, two routes and four stops,
 * as read by RGNI_V1.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

/**
 * One journey plan: the first leg and, when endRouteId is not 0, the second.
 */
public class NavigationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int startRouteId;
	private int startStopId;
	private int startMiddleStopId;
	private int endRouteId;
	private int middleEndStopId;
	private int endStopId;

	/**
	 * Parses startRouteId:startStopId:startMiddleStopId:endRouteId:middleEndStopId:endStopId.
	 */
	public NavigationInfo(String record) {
		// The -1 limit keeps trailing empty fields, but an empty field still makes
		// Integer.parseInt throw NumberFormatException, and fewer than six fields index past the
		// end.
		String[] f = record.split(":", -1);
		startRouteId = Integer.parseInt(f[0]);
		startStopId = Integer.parseInt(f[1]);
		startMiddleStopId = Integer.parseInt(f[2]);
		// E.g. "3:10:11:7:11:20" gives startRouteId 3, startMiddleStopId 11, endRouteId 7 and
		// endStopId 20.
		endRouteId = Integer.parseInt(f[3]);
		middleEndStopId = Integer.parseInt(f[4]);
		endStopId = Integer.parseInt(f[5]);
	}

	public int getStartRouteId() {
		return startRouteId;
	}

	public int getStartStopId() {
		return startStopId;
	}

	public int getStartMiddleStopId() {
		return startMiddleStopId;
	}

	public int getEndRouteId() {
		return endRouteId;
	}

	public int getMiddleEndStopId() {
		return middleEndStopId;
	}

	public int getEndStopId() {
		return endStopId;
	}
}
