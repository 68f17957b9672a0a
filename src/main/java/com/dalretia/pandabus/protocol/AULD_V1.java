/*
 * Request with command 103 that reports a vehicle reaching a stop: the constructor stores header
 * and payload, and protocolToString writes the shared header followed by
 * routeId;stopId;stopSequence;userId;userName.
 */
package com.dalretia.pandabus.protocol;

/**
 * 用户上报车辆到站
 */
public class AULD_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private long routeId;
	private long stopId;
	private int stopSequence;
	private String userId;
	private String userName;

	public AULD_V1(String cityCode, String field0, String field1, long routeId,
			long stopId, int stopSequence, String userId, String userName) {
		super();
		this.setCommand(103);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.routeId = routeId;
		this.stopId = stopId;
		this.stopSequence = stopSequence;
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// Payload strings are not null-checked as the header ones are, so a null userId or
		// userName is appended as the text "null"; no ';' follows the last field.
		strBuffer.append(routeId).append(';').append(stopId).append(';').append(stopSequence)
		.append(';').append(userId).append(';').append(userName);
	}
}
