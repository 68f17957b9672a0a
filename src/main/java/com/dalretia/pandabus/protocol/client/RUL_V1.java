/*
 * Login reply, parsed the same way as RUR_V1 into a PersonInfo.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 用户登录结果，格式同RUR_V1
 */
public class RUL_V1 extends RUR_V1 {

	private static final long serialVersionUID = 1L;
}
