/*
 * Application error codes numbered 0 to 6, stored per constant and returned by value().
 * valueOf(int) maps a number back to its constant.
 */
package com.dalretia.pandabus2.enums;

public enum AppErrorEnum {
	
	DONOT_SUPPORT_CITY(0),

	NO_NEARBYSTOP(1),

	GPS_CLOSE(2),

	NO_NETWORK(3),

	CANNOT_GET_ADDRESS(4),
	
	//connect to server timeout
	CONNECT_TIMEOUT(5),
	
	LOCATE_TIMEOUT(6);

	private int value = 0;

	private AppErrorEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Any number outside 0 to 6 leaves ace unset, so the result is null rather than an exception.
	 */
	public static AppErrorEnum valueOf(int value) {
		AppErrorEnum ace = null;
		switch (value) {
		case 0:
			ace = DONOT_SUPPORT_CITY;
			break;
		case 1:
			ace = NO_NEARBYSTOP;
			break;
		case 2:
			ace = GPS_CLOSE;
			break;
		case 3:
			ace = NO_NETWORK;
			break;
		case 4:
			ace = CANNOT_GET_ADDRESS;
			break;
		case 5:
			ace = CONNECT_TIMEOUT;
			break;
		case 6:
			ace = LOCATE_TIMEOUT;
			break;
		}
		return ace;
	}
	
	
}
