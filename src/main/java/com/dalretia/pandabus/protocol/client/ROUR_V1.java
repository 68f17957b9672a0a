/*
 * User-info update reply, its payload held verbatim by RResult_V1.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 更新用户信息结果
 */
public class ROUR_V1 extends RResult_V1 {

	private static final long serialVersionUID = 1L;
}
