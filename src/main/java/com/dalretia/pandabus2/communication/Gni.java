/*
 * Request object extending BaseSender that holds a city code and a start point and an end point,
 * each as a latitude and longitude. The values are fixed at construction.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gni  extends BaseSender{
	
	private double startLng;
	private double startLat;
	private double endLng;
	private double endLat;
	
	private String cityCode;
	
	/**
	 * Each point's arguments come latitude first, while the fields are declared longitude first.
	 * Match arguments to fields by name, not by declaration order.
	 */
	public Gni(String cityCode, double startLat, double startLng,
			double endLat, double endLng) {
		
		this.cityCode = cityCode;
		this.startLat = startLat;
		this.startLng = startLng;
		this.endLat = endLat;
		this.endLng = endLng;
	}
	
	public String getCityCode() {
		return cityCode;
	}
	
	public double getStartLat() {
		return startLat;
	}
	
	public double getStartLng() {
		return startLng;
	}
	
	public double getEndLat() {
		return endLat;
	}
	
	public double getEndLng() {
		return endLng;
	}

}
