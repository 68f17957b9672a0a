/*
 * BaseSender subclass holding a city code and a stop name. Both are set once by the constructor
 * and are only read afterwards, through getters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gsrl extends BaseSender {

	private String cityCode;
	private String stopName;

	public Gsrl(String _cityCode, String _stopName) {
		cityCode = _cityCode;
		stopName = _stopName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getStopName() {
		return stopName;
	}

}
