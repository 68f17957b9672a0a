/*
 * Request, command 101, for live arrivals of several routes, each at its own stop; the three
 * parallel lists are encoded after the header.
 */
package com.dalretia.pandabus.protocol;

import java.util.List;

/**
 * 获取多条路线在各自站点的实时到站信息
 */
public class GNSLD_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<Long> routeIds;
	private List<Long> stopIds;
	private List<Integer> stopSeqs;

	public GNSLD_V1(String cityCode, String field0, String field1,
			List<Long> routeIds, List<Long> stopIds, List<Integer> stopSeqs) {
		super();
		this.setCommand(101);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.routeIds = routeIds;
		this.stopIds = stopIds;
		this.stopSeqs = stopSeqs;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// One routeId:stopId:stopSeq entry per route, entries joined by ';', e.g. "12:1001:1;15:1001:3".
		for (int i = 0; i < routeIds.size(); i++) {
			if (i > 0) {
				strBuffer.append(';');
			}
			// The lists are read by the same index, so stopIds and stopSeqs need at least as many
			// entries as routeIds; an empty routeIds leaves only the header.
			strBuffer.append(routeIds.get(i)).append(':').append(stopIds.get(i)).append(':').append(stopSeqs.get(i));
		}
	}
}
