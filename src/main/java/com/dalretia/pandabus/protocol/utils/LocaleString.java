package com.dalretia.pandabus.protocol.utils;

/**
 * Units of a live arrival value.
 */
public class LocaleString {

	public static String getStop_Left() {
		return "站";
	}

	public static String getMin_A_Bus() {
		return "分钟";
	}
}
