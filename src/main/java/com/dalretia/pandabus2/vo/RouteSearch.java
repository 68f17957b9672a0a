/*
 * Data holder for one entry of the route search history: the city, the route's id and name, its
 * end stop, and its first and last times as strings.
 */
package com.dalretia.pandabus2.vo;

/**
 * A searched route, a row of route_search_history.
 */
public class RouteSearch {
	/**
	 * id can be set but has no getter, so it is written and never read through this class.
	 */
	private int id;
	private String cityCode;
	private int routeId;
	private String routeName;
	private String routeEndStop;
	/**
	 * Times are kept as text, and no format is checked here.
	 */
	private String routeStartTime;
	private String routeEndTime;

	public void setId(int id) {
		this.id = id;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getRouteEndStop() {
		return routeEndStop;
	}

	public void setRouteEndStop(String routeEndStop) {
		this.routeEndStop = routeEndStop;
	}

	public String getRouteStartTime() {
		return routeStartTime;
	}

	public void setRouteStartTime(String routeStartTime) {
		this.routeStartTime = routeStartTime;
	}

	public String getRouteEndTime() {
		return routeEndTime;
	}

	public void setRouteEndTime(String routeEndTime) {
		this.routeEndTime = routeEndTime;
	}
}
