/*
 * Parses a stop search reply into StopInfo objects, one per ';' record, each keeping only its
 * name; an empty payload yields null.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.StopInfo;

import java.util.List;

/**
 * 站点模糊查询结果
 */
public class RGSL_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<StopInfo> stops;

	@Override
	public void createProtocolWithString(String input) {
		stops = records(input, StopInfo::new);
	}

	public List<StopInfo> getStops() {
		return stops;
	}
}
