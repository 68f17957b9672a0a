/*
 * Registration request, command 106: the header then
 * userName;password;tel;email;imageAddress;validateCode.
 */
package com.dalretia.pandabus.protocol;

/**
 * 用户注册
 */
public class UR_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private String userName;
	private String password;
	private String tel;
	private String email;
	private String imageAddress;
	private String validateCode;

	public UR_V1(String cityCode, String field0, String field1, String userName,
			String password, String tel, String email, String imageAddress, String validateCode) {
		super();
		this.setCommand(106);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.userName = userName;
		this.password = password;
		this.tel = tel;
		this.email = email;
		this.imageAddress = imageAddress;
		this.validateCode = validateCode;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// Six payload fields with five separators and none after the last; a null field is written
		// as "null", because only the header turns nulls into empty text.
		strBuffer.append(userName).append(';').append(password).append(';').append(tel).append(';')
		.append(email).append(';').append(imageAddress).append(';').append(validateCode);
	}
}
