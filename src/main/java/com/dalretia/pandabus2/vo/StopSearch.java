package com.dalretia.pandabus2.vo;

/**
 * A searched stop name, a row of stop_search_history.
 */
public class StopSearch {
	private String cityCode;
	private String stopName;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}
}
