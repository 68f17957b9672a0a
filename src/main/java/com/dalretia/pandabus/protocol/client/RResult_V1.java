package com.dalretia.pandabus.protocol.client;

/**
 * Replies whose payload is a status word such as SUCCEED, kept verbatim.
 */
public abstract class RResult_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private String result;

	@Override
	public void createProtocolWithString(String input) {
		result = input;
	}

	public String getResult() {
		return result;
	}
}
