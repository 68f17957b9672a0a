/*
 * Password-recovery reply; RResult_V1 keeps the status payload as is.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 找回密码结果
 */
public class RGPW_V1 extends RResult_V1 {

	private static final long serialVersionUID = 1L;
}
