/*
 * Request object extending BaseSender that is built from a city code alone. It starts with three
 * empty lists: route ids, stop ids and stop sequences.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

import java.util.ArrayList;
import java.util.List;

public class Gnsld extends BaseSender {
	
	public Gnsld(String cityCode){
		
		this.cityCode  = cityCode;
		this.routeIds = new ArrayList<Long>();
		this.stopIds = new ArrayList<Long>();
		this.stopSeqs = new ArrayList<Integer>();
	}
	
	private List<Long> routeIds;
	
	private List<Long> stopIds;
	private List<Integer> stopSeqs;
	private String cityCode;

	
	/**
	 * These getters return the stored lists themselves, so callers fill the request by adding to
	 * them. Nothing else here writes to the lists.
	 */
	public List<Long> getRouteIds() {
		return routeIds;
	}
	
	public List<Long> getStopIds() {
		return stopIds;
	}
	
	public List<Integer> getStopSeqs() {
		return stopSeqs;
	}
	
	
	public String getCityCode() {
		return cityCode;
	}

}
