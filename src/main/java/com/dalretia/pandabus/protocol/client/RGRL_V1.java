/*
 * Parses a route search reply into RouteInfo objects, one per ';' record; getRoutes returns null,
 * not an empty list, for an empty payload.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.RouteInfo;

import java.util.List;

/**
 * 路线模糊查询结果
 */
public class RGRL_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<RouteInfo> routes;

	@Override
	public void createProtocolWithString(String input) {
		routes = records(input, RouteInfo::new);
	}

	public List<RouteInfo> getRoutes() {
		return routes;
	}
}
