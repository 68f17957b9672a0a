/*
 * Reads the report reply's first ';' field as an int; non-numeric text throws
 * NumberFormatException.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 上报到站结果：0为成功
 */
public class RAULD_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private int result;

	@Override
	public void createProtocolWithString(String input) {
		result = Integer.parseInt(input.split(";")[0]);
	}

	public int getResult() {
		return result;
	}
}
