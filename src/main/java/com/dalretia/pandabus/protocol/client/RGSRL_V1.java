/*
 * Parses the routes through a stop into GrslInfo objects via records(), which builds an ArrayList;
 * empty input leaves routes null.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.GrslInfo;

import java.util.List;

/**
 * 经过某站点的路线，列表为ArrayList
 */
public class RGSRL_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<GrslInfo> routes;

	@Override
	public void createProtocolWithString(String input) {
		routes = records(input, GrslInfo::new);
	}

	public List<GrslInfo> getRoutes() {
		return routes;
	}
}
