/*
 * Change-user-name request, command 105, whose body is the header followed by
 * userId;userName;accessToken.
 */
package com.dalretia.pandabus.protocol;

/**
 * 修改用户名
 */
public class CUN_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String accessToken;

	public CUN_V1(String cityCode, String field0, String field1, String userId,
			String userName, String accessToken) {
		super();
		this.setCommand(105);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.userId = userId;
		this.userName = userName;
		this.accessToken = accessToken;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// Unlike the header fields, a null payload value is written as "null".
		strBuffer.append(userId).append(';').append(userName).append(';').append(accessToken);
	}
}
