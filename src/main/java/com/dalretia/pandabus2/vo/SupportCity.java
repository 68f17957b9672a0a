/*
 * Describes one served city: its own names and code, a centre position, whether it is listed as a
 * hot city, and the province, city, phone code and district names under which AMap reports it.
 * Most fields are fixed by the constructor. Only cityCode, latitude, longitude and address can
 * change later, and getCopy gives a new object that can be changed without touching the source.
 */
package com.dalretia.pandabus2.vo;

/**
 * A city the app serves, a row of supportCity, with the AMap names it is matched by; address is
 * the place shown to the user.
 */
public class SupportCity {
	private int id;
	private String cityName;
	private String enCityName;
	private String cityCode;
	private double latitude;
	private double longitude;
	private boolean hotCity;
	private String shortName;
	private String amapProvince;
	private int amapProvinceCode;
	private String amapCityName;
	private int amapCityCode;
	private int amapTel;
	private String amapDistrictName;
	/**
	 * The constructor does not set this field, so it is null until setAddress is called.
	 */
	private String address;

	public SupportCity(int id, String cityName, String enCityName, String cityCode,
			double latitude, double longitude, boolean hotCity, String shortName,
			String amapProvince, int amapProvinceCode, String amapCityName,
			int amapCityCode, int amapTel, String amapDistrictName) {
		this.id = id;
		this.cityName = cityName;
		this.enCityName = enCityName;
		this.cityCode = cityCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.hotCity = hotCity;
		this.shortName = shortName;
		this.amapProvince = amapProvince;
		this.amapProvinceCode = amapProvinceCode;
		this.amapCityName = amapCityName;
		this.amapCityCode = amapCityCode;
		this.amapTel = amapTel;
		this.amapDistrictName = amapDistrictName;
	}

	/**
	 * Builds the copy through the constructor, then copies address by hand because the constructor
	 * has no address parameter. Without that step the copy would lose the address. The String
	 * fields are shared between the two objects, which is harmless because Java strings are
	 * immutable.
	 */
	public static SupportCity getCopy(SupportCity c) {
		SupportCity copy = new SupportCity(c.id, c.cityName, c.enCityName, c.cityCode,
				c.latitude, c.longitude, c.hotCity, c.shortName, c.amapProvince,
				c.amapProvinceCode, c.amapCityName, c.amapCityCode, c.amapTel,
				c.amapDistrictName);
		copy.address = c.address;
		return copy;
	}

	public String getCityName() {
		return cityName;
	}

	public String getEnCityName() {
		return enCityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	/**
	 * Unlike the AMap names, cityCode can be changed after construction.
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isHotCity() {
		return hotCity;
	}

	public String getShortName() {
		return shortName;
	}

	public String getAmapProvince() {
		return amapProvince;
	}

	public int getAmapProvinceCode() {
		return amapProvinceCode;
	}

	public String getAmapCityName() {
		return amapCityName;
	}

	public int getAmapCityCode() {
		return amapCityCode;
	}

	public int getAmapTel() {
		return amapTel;
	}

	public String getAmapDistrictName() {
		return amapDistrictName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
