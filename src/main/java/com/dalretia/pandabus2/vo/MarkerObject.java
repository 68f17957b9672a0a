package com.dalretia.pandabus2.vo;

/**
 * The object of a map marker; its type chooses the info window.
 */
public class MarkerObject {
	public enum MARKER_TYPE {
		DEFAULT, BUS, REPORTER, NAVIGATION_STOP
	}

	private MARKER_TYPE type;
	private int id;
	private int intData;

	public MARKER_TYPE getType() {
		return type;
	}

	public void setType(MARKER_TYPE type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public int getIntData() {
		return intData;
	}
}
