/*
 * Eight manager kinds as plain constants, with no value or lookup attached.
 */
package com.dalretia.pandabus2.enums;

public enum ManagerEnum {
	Login,
	NAVIGATION,
	NRS,
	LOCATION,
	ROUTE,
	CITY,
	ABOUT,
	OFFLINE
}
