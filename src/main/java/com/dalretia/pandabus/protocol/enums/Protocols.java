package com.dalretia.pandabus.protocol.enums;

/**
 * Command numbers of the requests the app sends; a reply carries its request's number.
 */
public enum Protocols {
	HEARBEAT(0), GNS(2), GSL(4), GRL(5), GRS(7), GSC(8), GNRS(9), GSRL(11), GRLD(25), GURLD(29), GRRS(31),
	GLDP(93), GULDP(94), GNSLD(101), GNSULD(102), AULD(103), CPW(104), CUN(105), UR(106);

	private final int value;

	private Protocols(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * The constant of a command number, null for an unknown one.
	 */
	public static Protocols valueOf(int value) {
		for (Protocols p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		return null;
	}
}
