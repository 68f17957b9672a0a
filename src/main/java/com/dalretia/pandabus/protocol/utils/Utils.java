/*
 * Null and zero-length strings count as empty; text of spaces does not.
 */
package com.dalretia.pandabus.protocol.utils;

public class Utils {

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}
}
