/*
 * Logout reply; RResult_V1 stores the whole payload as the result.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 注销结果
 */
public class RULO_V1 extends RResult_V1 {

	private static final long serialVersionUID = 1L;
}
