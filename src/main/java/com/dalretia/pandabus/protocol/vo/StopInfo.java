/*
 * A stop search result that keeps only the name from the second ':' field, e.g.
 * "42:Station:31.8:117.2" gives "Station".
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

public class StopInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String stopName;

	public StopInfo() {
	}

	/**
	 * Parses stopId:stopName:latitude:longitude; only the name is kept.
	 */
	public StopInfo(String record) {
		stopName = record.split(":", -1)[1];
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}
}
