/*
 * Holds a route id and two live-info strings; the class has setters only and no parsing
 * constructor.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

public class PersonalJourneyLiveInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long routeId;
	private String liveInfo0;
	private String liveInfo1;

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public void setLiveInfo0(String liveInfo0) {
		this.liveInfo0 = liveInfo0;
	}

	public void setLiveInfo1(String liveInfo1) {
		this.liveInfo1 = liveInfo1;
	}
}
