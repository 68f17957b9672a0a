/*
 * Request object extending BaseSender that names one route by city code and route id. Both values
 * are fixed at construction.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Grld extends BaseSender {

	public Grld(String cityCode, long routeId){
		
		this.cityCode = cityCode;
		this.routeId = routeId;
	}
	
	private String cityCode;
	private long routeId;
	public String getCityCode() {
		return cityCode;
	}
	
	public long getRouteId() {
		return routeId;
	}
	
	
}
