/*
 * Change-password request, command 104, whose body is the shared header then
 * userId;oldPassword;newPassword;accessToken.
 */
package com.dalretia.pandabus.protocol;

/**
 * 修改密码
 */
public class CPW_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String oldPassword;
	private String newPassword;
	private String accessToken;

	public CPW_V1(String cityCode, String field0, String field1, String userId,
			String oldPassword, String newPassword, String accessToken) {
		super();
		this.setCommand(104);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.accessToken = accessToken;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// Values are appended as they are: a null one becomes the text "null", not empty as in the
		// header, and no separator follows the token.
		strBuffer.append(userId).append(';').append(oldPassword).append(';')
		.append(newPassword).append(';').append(accessToken);
	}
}
