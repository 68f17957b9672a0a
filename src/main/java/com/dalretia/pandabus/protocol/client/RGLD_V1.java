/*
 * Reads a live bus reply split on semicolons: the first segment sets liveStops and the unit label
 * from LocaleString, and each remaining segment becomes a LiveBusInfo. An empty string leaves all
 * fields untouched.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.utils.LocaleString;
import com.dalretia.pandabus.protocol.vo.LiveBusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时信息
 * 
 */
public class RGLD_V1 extends BaseRProtocol_V1 {
	
	private static final long serialVersionUID = -5266128897253830954L;

	/**
	 * 位置信息，如果是整数，则是时间，否则为站点信息
	 */
	private String liveStops;
	
	
	/**
	 * 单位，如果是整数，为分钟，否则为站
	 */
	private String unit;
	
	private List<LiveBusInfo> liveBusInfos;
	
	@Override
	public void createProtocolWithString(String input) {
		if(!"".equals(input)){
			String[] liveInfos = input.split(";");
			// Input of only semicolons splits to an empty array, because trailing empty strings
			// are removed, so nothing is set.
			if(liveInfos.length>0){
				String time = liveInfos[0];
				// A leading l means a stop count, as in l2; anything else, as in 7, gets the
				// minutes label.
				if(time.startsWith("l")){
					this.setUnit(LocaleString.getStop_Left());
				}else{
					this.setUnit(LocaleString.getMin_A_Bus());
				}
				this.setLiveStops(time);
				// A new list each call replaces the earlier one. The buses follow segment 0,
				// which holds liveStops.
				liveBusInfos = new ArrayList<LiveBusInfo>();
				for(int i=1;i<liveInfos.length;i++){
					liveBusInfos.add(new LiveBusInfo(liveInfos[i]));
				}
			}
		}
	}
	
	public String getLiveStops() {
		return liveStops;
	}

	public void setLiveStops(String liveStops) {
		this.liveStops = liveStops;
	}

	public List<LiveBusInfo> getLiveBusInfos() {
		return liveBusInfos;
	}

	public void setLiveBusInfos(List<LiveBusInfo> liveBusInfos) {
		this.liveBusInfos = liveBusInfos;
	}
	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
