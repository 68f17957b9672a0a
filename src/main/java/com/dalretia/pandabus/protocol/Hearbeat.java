package com.dalretia.pandabus.protocol;

/**
 * Heartbeat: command 0 with an empty body, written by MessageEncoder itself.
 */
public class Hearbeat extends BaseProtocol_V1 {

	private static final long serialVersionUID = 1L;

	@Override
	public void protocolToString(StringBuilder strBuffer) {
	}
}
