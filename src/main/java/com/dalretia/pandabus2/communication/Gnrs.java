/*
 * Request object extending BaseSender that holds a city code, a start route id with its start and
 * start-middle stop ids, and an end route id with its middle-end and end stop ids. All seven
 * values are fixed by the constructor.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gnrs extends BaseSender{
	
	/**
	 * Route and stop ids here are int, while the other requests in this package use long. Callers
	 * holding long ids must cast them down explicitly before passing them in.
	 */
	public Gnrs(String cityCode, int startRouteId, int startStopId,
			int startMiddleStopId, int endRouteId, int middleEndStopId,
			int endStopId) {
		
		this.cityCode = cityCode;
		this.startRouteId = startRouteId;
		this.startStopId = startStopId;
		this.startMiddleStopId = startMiddleStopId;
		this.endRouteId = endRouteId;
		this.middleEndStopId = middleEndStopId;
		this.endStopId = endStopId;
		
	}
	
	private String cityCode;
	private int startRouteId;
	private int startStopId;
	private int startMiddleStopId;
	
	private int endRouteId;
	private int middleEndStopId;
	private int endStopId;
	
	
	public String getCityCode() {
		return cityCode;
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
