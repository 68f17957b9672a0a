/*
 * Reverse-route reply, parsed exactly as RGRS_V1 into one Route.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 反向路线站点，格式同RGRS_V1
 */
public class RGRRS_V1 extends RGRS_V1 {

	private static final long serialVersionUID = 1L;
}
