/*
 * Names the app's screens, pairing each constant with a short string tag that value() returns,
 * such as "login" for LOGIN_FRAGMENT. There is no reverse lookup from tag to constant.
 */
package com.dalretia.pandabus2.enums;

public enum FragmentEnum {
	
	LOGIN_FRAGMENT("login"),
	LOGIN_HELP_FRAGMENT("help"),
	REGISTER_DONE_FRAGMENT("registerDone"),
	PERSON_FRAGMENT("person"),
	PERSON_MODIFY_FRAGMENT("personModify"),
	MENU_FRAGMENT("menu"),
	NEARBY_FRAGMENT("nearby"),
	BUS_QUERY_FRAGMENT("query"),
	BUS_ALARM_FRAGMENT("alarm"),
	FAVORIATE_FRAGMENT("favoriate"),
	MORE_FRAGMENT("more"),
	LOCATION_FRAGMENT("location"),
	CHANGE_CITY_FRAGMENT("changecity"),
	OFFLINE_CITY_FRAGMENT("offlinemap"),
	ABOUT_US_FRAGMENT("about"),
	STORY_FRAGMENT("story"),
	ROUTE_DETAIL_FRAGMENT("route"),
	FUNCTION_FRAGMENT("function"),
	ROUTE_MODE_CHANGED("routeChange"),
	GSRL_FRAGMENT("gsrl"),
	NAVI_FRAGMENT("navi"),
	NAVI_DETAIL_FRAGMENT("navi_detail"),
	NAVI_FUNCTION_FRAGMENT("navi_function"),
	ALARM_FRAGMENT("alarm"), 
	ERROR_FRAGMENT("error");
	/**
	 * ALARM_FRAGMENT and BUS_ALARM_FRAGMENT both hold "alarm", so the tag alone does not tell
	 * those two apart.
	 */
	private String value;
	
	private FragmentEnum(String value){
		this.value=value;
	}

	public String value() {
		return value;
	}
	
	
}
