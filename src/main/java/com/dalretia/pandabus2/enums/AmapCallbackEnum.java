/*
 * Four callback result codes, each bound to a fixed int 0 to 3. value() gives the int, and
 * valueOf(int) maps it back, returning null for any other number.
 */
package com.dalretia.pandabus2.enums;

public enum AmapCallbackEnum {
	
	DONE(0),

	TIMEOUT(1),

	NORESULE(2),

	NOTSUPORT(3);

	private int value = 0;

	private AmapCallbackEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	public static AmapCallbackEnum valueOf(int value) {
		AmapCallbackEnum ace = null;
		switch (value) {
		case 0:
			ace = DONE;
			break;
		case 1:
			ace = TIMEOUT;
			break;
		case 2:
			ace = NORESULE;
			break;
		case 3:
			ace = NOTSUPORT;
			break;
		}
		return ace;
	}
	
}
