/*
 * Parses a route-stops reply by handing the whole payload to Route; on empty input route stays
 * null, so getRoute returns null.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.utils.Utils;
import com.dalretia.pandabus.protocol.vo.Route;

/**
 * 路线站点：整个协议体为一条Route，空则无路线
 */
public class RGRS_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private Route route;

	@Override
	public void createProtocolWithString(String input) {
		if (!Utils.isEmptyString(input)) {
			route = new Route(input);
		}
	}

	public Route getRoute() {
		return route;
	}
}
