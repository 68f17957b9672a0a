/*
 * Verification-code reply; the status payload is stored whole by RResult_V1.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 获取验证码结果
 */
public class RGSC_V1 extends RResult_V1 {

	private static final long serialVersionUID = 1L;
}
