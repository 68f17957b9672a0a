/*
 * Request object extending BaseSender. It carries a city code, a route id, a stop id and that
 * stop's sequence number, plus the user id and user name. Every field is set once in the
 * constructor and read only through getters, so an instance does not change after it is built.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Auld extends BaseSender{
	

	public Auld(String cityCode, long routeId, long stopId, int stopSequence, String userId, String userName) {
		
		this.cityCode = cityCode;
		this.routeId = routeId;
		this.stopId  = stopId;
		this.stopSequence = stopSequence;
		this.userId = userId;
		this.userName = userName;
	}
	
	private String cityCode;
	private long routeId;
	private long stopId;
	private int stopSequence;
	private String userId;
	private String userName;

	public String getCityCode() {
		return cityCode;
	}



	public long getRouteId() {
		return routeId;
	}



	public long getStopId() {
		return stopId;
	}



	public int getStopSequence() {
		return stopSequence;
	}



	public String getUserId() {
		return userId;
	}

	

	public String getUserName() {
		return userName;
	}
	
	
}
