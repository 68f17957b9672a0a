/*
 * Data holder for one saved journey plan: its end points as addresses and coordinates, the city,
 * whether it goes by bus, and the plan itself as JSON text. cityCode, position, taxiCost and route
 * have setters but no getters, and id has neither, so code outside can write those fields but
 * cannot read them back through this class.
 */
package com.dalretia.pandabus2.vo;

/**
 * A saved journey plan kept by DbUtils; contentJson is the fastjson of its PBBusPath (isBusLine 1)
 * or PBWalkPath (0).
 */
public class NavigationFavorite {
	private int id;
	private String uuid;
	private String cityCode;
	/**
	 * Tells which path type contentJson has to be parsed as, so the two must always be set to
	 * match each other.
	 */
	private int isBusLine;
	private String fromAddress;
	private String toAddress;
	private double fromLat;
	private double fromLng;
	private double toLat;
	private double toLng;
	private int position;
	/**
	 * A float amount, stored without rounding or checks.
	 */
	private float taxiCost;
	private String route;
	private String desc;
	private String contentJson;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getIsBusLine() {
		return isBusLine;
	}

	public void setIsBusLine(int isBusLine) {
		this.isBusLine = isBusLine;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLng() {
		return fromLng;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLng() {
		return toLng;
	}

	public void setToLng(double toLng) {
		this.toLng = toLng;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTaxiCost(float taxiCost) {
		this.taxiCost = taxiCost;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContentJson() {
		return contentJson;
	}

	public void setContentJson(String contentJson) {
		this.contentJson = contentJson;
	}
}
