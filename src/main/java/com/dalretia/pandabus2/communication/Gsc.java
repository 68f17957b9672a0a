/*
 * Request object extending BaseSender that holds a city code and a tel number. Both are set once
 * in the constructor.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gsc  extends BaseSender{
	
	public Gsc(String cityCode, String tel) {
		super();
		this.cityCode = cityCode;
		this.tel = tel;
	}
	
	private String tel;
	private String cityCode;
	

	public String getCityCode() {
		return cityCode;
	}

	public String getTel() {
		return tel;
	}



}
