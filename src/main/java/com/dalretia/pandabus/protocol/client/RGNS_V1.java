/*
 * Parses a nearby-stops reply: records() turns each ';' record into a NearbyStopInfo, and an empty
 * payload gives null.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;

import java.util.List;

/**
 * 附近站点：每条记录一个NearbyStopInfo
 */
public class RGNS_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<NearbyStopInfo> gnsList;

	@Override
	public void createProtocolWithString(String input) {
		gnsList = records(input, NearbyStopInfo::new);
	}

	public List<NearbyStopInfo> getGnsList() {
		return gnsList;
	}
}
