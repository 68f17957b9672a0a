/*
 * User-name-change reply; RResult_V1 stores the payload unchanged as its result.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 修改用户名结果
 */
public class RCUN_V1 extends RResult_V1 {

	private static final long serialVersionUID = 1L;
}
