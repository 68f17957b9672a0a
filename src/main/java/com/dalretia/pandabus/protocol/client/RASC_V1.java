/*
 * Status reply; RResult_V1 keeps its whole payload as the result text.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * ASC结果
 */
public class RASC_V1 extends RResult_V1 {

	private static final long serialVersionUID = 1L;
}
