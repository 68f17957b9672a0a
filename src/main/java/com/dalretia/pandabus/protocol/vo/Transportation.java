/*
 * Holds one congestion report: validity time, id, position, congestion size and the reporting
 * user's id, name and logo. It has setters only, so each field is filled one by one, and nothing
 * in the class checks ranges or parses text.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

/**
 * A congestion report (RLCGGPS entry).
 */
public class Transportation implements Serializable {

	private static final long serialVersionUID = 1L;
	private long validTime;
	private int id;
	/**
	 * Latitude and longitude are set separately as doubles and are not validated together.
	 */
	private double lat;
	private double lng;
	private int congestionSize;
	private String userId;
	private String userName;
	private String userLogo;

	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setCongestionSize(int congestionSize) {
		this.congestionSize = congestionSize;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
}
