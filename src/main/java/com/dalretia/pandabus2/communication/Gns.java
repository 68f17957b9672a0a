/*
 * Request object extending BaseSender that holds a city code, a latitude and a longitude, and a
 * short location type. The location type is the only field with a setter, so it can change after
 * construction.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gns  extends BaseSender{
	
	private double latitude;
	private double longitude;
	private String cityCode;
	private short locationType;
	
	/**
	 * Passes location type 0 to the four-argument constructor, so callers that do not give a type
	 * get 0.
	 */
	public Gns(String cityCode, double latitude, double longitude){
		
		this(cityCode, latitude, longitude, (short)0);
	}
	
	
	public Gns(String cityCode, double latitude, double longitude, short locationType){
		
		this.cityCode = cityCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.locationType = locationType;
	}

	public String getCityCode() {
		return this.cityCode;
	}

	public double getLatitude(){
		return this.latitude;
	}
	
	public double getLongitude(){
		return this.longitude;
	}

	public short getLocationType() {
		return locationType;
	}
	
	public void setLocationType(short locationType) {
		this.locationType = locationType;
	}	
}
