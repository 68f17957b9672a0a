/*
 * Parses a registration reply by passing the whole payload to PersonInfo, which reads the result
 * and, when present, the user fields.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.PersonInfo;

/**
 * 用户注册结果
 */
public class RUR_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private PersonInfo person;

	@Override
	public void createProtocolWithString(String input) {
		person = new PersonInfo(input);
	}

	public PersonInfo getPerson() {
		return person;
	}
}
