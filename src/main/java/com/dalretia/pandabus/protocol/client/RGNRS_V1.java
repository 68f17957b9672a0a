/*
 * Parses a transfer-route reply into NavigationRouteStop legs of three ';' sections each; an empty
 * payload leaves ngrs null.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.utils.Utils;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘路线：每段三节 routeId:routeName;stops;path，各段以';'相连
 */
public class RGNRS_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<NavigationRouteStop> ngrs;

	@Override
	public void createProtocolWithString(String input) {
		if (!Utils.isEmptyString(input)) {
			String[] sections = input.split(";");
			ngrs = new ArrayList<NavigationRouteStop>();
			// split drops a trailing empty path, so the last leg may have two sections
			for (int i = 0; i < sections.length; i += 3) {
				// E.g. sections "5:L5;a;p;7:L7;b" has length 5: i=0 uses 0, 1 and 2, then i=3 uses
				// 3 and 4 with path "".
				ngrs.add(new NavigationRouteStop(sections[i], sections[i + 1], i + 2 < sections.length ? sections[i + 2] : ""));
			}
		}
	}

	public List<NavigationRouteStop> getNgrs() {
		return ngrs;
	}
}
