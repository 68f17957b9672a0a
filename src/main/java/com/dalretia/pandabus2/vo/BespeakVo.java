/*
 * Plain data holder for one boarding reminder: the route and stop it is for, when and how often it
 * fires, whether it is on and when it last fired. It has only getters and setters, and it does not
 * check any of the formats described above.
 */
package com.dalretia.pandabus2.vo;

/**
 * A boarding reminder kept by DbUtils: repeat is "0" for once or the weekday digits, time is
 * "MM月dd日 HH:mm" once or "HH:mm" repeating, lastAlertDate is yyyyMMdd.
 */
public class BespeakVo {
	/**
	 * Has a getter but no setter, so code outside this class cannot change it.
	 */
	private int id;
	private String routeName;
	private int routeId;
	private String stopName;
	private long stopId;
	private int stopSeq;
	private String repeat;
	private String time;
	/**
	 * Held as an int, not a boolean. This class reads and writes it without checking its value.
	 */
	private int isEnable;
	private String desc;
	private String lastAlertDate;

	public int getId() {
		return id;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public long getStopId() {
		return stopId;
	}

	public void setStopId(long stopId) {
		this.stopId = stopId;
	}

	public int getStopSeq() {
		return stopSeq;
	}

	public void setStopSeq(int stopSeq) {
		this.stopSeq = stopSeq;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLastAlertDate() {
		return lastAlertDate;
	}

	public void setLastAlertDate(String lastAlertDate) {
		this.lastAlertDate = lastAlertDate;
	}
}
