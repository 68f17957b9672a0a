/*
 * Parses a semicolon-separated reply in which every segment, the first included, becomes a
 * LiveBusInfo. A new list replaces the old one on each non-empty parse; an empty string leaves the
 * old list.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.LiveBusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取换线路实时信息
 * 
 */
public class RGRLD_V1 extends BaseRProtocol_V1 {
	
	private static final long serialVersionUID = 279296058945647439L;

	private List<LiveBusInfo> liveBusInfos;
	
	@Override
	public void createProtocolWithString(String input) {
		if(!"".equals(input)){
			String[] liveInfos = input.split(";");
			// Zero only when the input is all semicolons.
			if(liveInfos.length>0){
				liveBusInfos = new ArrayList<LiveBusInfo>();
				for(int i=0;i<liveInfos.length;i++){
					liveBusInfos.add(new LiveBusInfo(liveInfos[i]));
				}
			}
		}
	}
	
	public List<LiveBusInfo> getLiveBusInfos() {
		return liveBusInfos;
	}

	public void setLiveBusInfos(List<LiveBusInfo> liveBusInfos) {
		this.liveBusInfos = liveBusInfos;
	}
	
}
