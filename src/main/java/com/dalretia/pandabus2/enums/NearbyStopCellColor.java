/*
 * Five cell colors for nearby stops, each bound to an int 0 to 4. valueOf(int) maps a number back
 * and yields null for any other value.
 */
package com.dalretia.pandabus2.enums;

public enum NearbyStopCellColor {
	
	GREEN(0),

	BLUE(1),

	ORANGE(2),

	PURPLE(3),
	
	RED(4);

	private int value = 0;

	private NearbyStopCellColor(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	public static NearbyStopCellColor valueOf(int value) {
		NearbyStopCellColor nscc = null;
		switch (value) {
		case 0:
			nscc = GREEN;
			break;
		case 1:
			nscc = BLUE;
			break;
		case 2:
			nscc = ORANGE;
			break;
		case 3:
			nscc = PURPLE;
			break;
		case 4:
			nscc = RED;
			break;
		}
		return nscc;
	}
	
}
