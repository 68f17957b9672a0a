/*
 * Request object extending BaseSender that identifies one stop on one route in a city by route id,
 * stop id and stop sequence. All four values are fixed when the object is built.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gld extends BaseSender {

	public Gld(String cityCode, long routeId, long stopId, int stopSeq){
		
		this.cityCode = cityCode;
		this.routeId = routeId;
		this.stopId = stopId;
		this.stopSeq = stopSeq;
	}
	
	private String cityCode;
	private long routeId;
	private long stopId;
	private int stopSeq;
	
	public String getCityCode() {
		return cityCode;
	}
	
	public long getRouteId() {
		return routeId;
	}
	
	public long getStopId() {
		return stopId;
	}
	
	public int getStopSeq() {
		return stopSeq;
	}
	
	
}
