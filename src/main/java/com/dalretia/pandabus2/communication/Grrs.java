/*
 * Request object extending BaseSender that names one route by city code and route id. Both values
 * are fixed at construction.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Grrs extends BaseSender{
	
	public Grrs(String cityCode, long routeId){
		
		this.cityCode  = cityCode;
		this.routeId = routeId;
	}
	
	private long routeId;
	private String cityCode;
	
	
	public long getRouteId(){
		return routeId;
	}
	
	public String getCityCode(){
		return this.cityCode;
	}

}
