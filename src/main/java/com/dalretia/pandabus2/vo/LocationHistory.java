package com.dalretia.pandabus2.vo;

/**
 * A recently chosen location and its city, a row of location_history; the address is the location.
 */
public class LocationHistory extends RequestLocation {
	private String city;
	private String cityCode;

	public String getLocation() {
		return getAddress();
	}

	public void setLocation(String location) {
		setAddress(location);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
