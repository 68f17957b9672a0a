/*
 * Request object extending BaseSender that holds a city code and the routeLike text. Both are
 * fixed at construction and read through getters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Grl  extends BaseSender{
	
	/**
	 * 
	 * @param cityCode
	 * @param routeLike 路线关键字
	 */
	public Grl(String cityCode, String routeLike){
		
		this.cityCode = cityCode;
		this.routeLike = routeLike;
	}
	
	private String cityCode;
	private String routeLike;
	
	public String getCityCode() {
		return cityCode;
	}

	public String getRouteLike() {
		return routeLike;
	}

}
