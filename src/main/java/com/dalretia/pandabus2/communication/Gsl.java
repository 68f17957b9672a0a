/*
 * Carries a city code and a stopLike string as a BaseSender subclass. Both are set once by the
 * constructor and read back only through getters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gsl extends BaseSender {

	private String cityCode;
	private String stopLike;

	public Gsl(String _cityCode, String _stopLike) {
		cityCode = _cityCode;
		stopLike = _stopLike;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getStopLike() {
		return stopLike;
	}

}
