/*
 * Same body as GNSLD_V1, but sent as command 102 for user-reported arrivals.
 */
package com.dalretia.pandabus.protocol;

import java.util.List;

/**
 * 获取多条路线在各自站点的用户上报到站信息，格式同GNSLD_V1
 */
public class GNSULD_V1 extends GNSLD_V1 {

	private static final long serialVersionUID = 1L;

	public GNSULD_V1(String cityCode, String field0, String field1,
			List<Long> routeIds, List<Long> stopIds, List<Integer> stopSeqs) {
		super(cityCode, field0, field1, routeIds, stopIds, stopSeqs);
		// Replaces the 101 set by the parent constructor.
		this.setCommand(102);
	}
}
