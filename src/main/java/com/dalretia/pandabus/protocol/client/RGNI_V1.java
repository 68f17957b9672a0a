/*
 * Parses a journey-plan reply into one NavigationInfo per ';' record; an empty payload leaves
 * navigations null instead of an empty list.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.NavigationInfo;

import java.util.List;

/**
 * 换乘方案列表
 */
public class RGNI_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<NavigationInfo> navigations;

	@Override
	public void createProtocolWithString(String input) {
		navigations = records(input, NavigationInfo::new);
	}
}
