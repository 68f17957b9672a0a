/*
 * Holds app-wide constants: a log tag, a notification id, an alarm intent action, preference keys
 * and a text key.
 */
package com.dalretia.pandabus2.app;

public class Constants {

	public final static String DEBUG_TAG = "pandabus2";

	public static final int NOTIFICATION_ID = 19172439;
	
	public static final String ALARM_CALLBACK_ACTION = "alarm_callback";
	
	public static final String IFLYTEK_KEY = "YOUR_IFLYTEK_APP_ID";
	
	/**
	 * LocationRecorder stores and reads the serialized current city under this key.
	 */
	public static final String CURRENT_CITY = "current_city";

	public static final String CITY_KEY = "市";
	
	public static final String NOTICE = "notice";
}
