/*
 * Menu entries, each with a string tag. value() returns the tag, and value(String) maps a tag back
 * to its entry.
 */
package com.dalretia.pandabus2.enums;

public enum MenuEnum {
	
	NEARBY("nearby"),
	QUERY("query"),
	ANOUNCE("anounce"),
	ALARM("alarm"),
	FAVORITE("favorite"),
	EMPTY(""),
	FEEDBACK("feedback"),
	MORE("more");
	private String value;
	
	private MenuEnum(String value){
		this.value=value;
	}

	public String value() {
		return value;
	}

	/**
	 * Unlisted tags, including FEEDBACK's, fall back to NEARBY. A null tag throws
	 * NullPointerException from the string switch.
	 */
	public static MenuEnum value(String tag){
		switch (tag) {
		case "nearby":
			return NEARBY;
		case "anounce":
			return ANOUNCE;
		case "more":
			return MORE;
		case "alarm":
			return ALARM;
		case "query":
			return QUERY;
		case "favorite":
			return FAVORITE;

		default:
			break;
		}
		
		return NEARBY;
	}
	
	
}
