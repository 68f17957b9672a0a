/*
 * Password-change reply, kept verbatim as a status string by RResult_V1.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 修改密码结果
 */
public class RCPW_V1 extends RResult_V1 {

	private static final long serialVersionUID = 1L;
}
