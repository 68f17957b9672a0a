package com.dalretia.pandabus2.vo;

import com.dalretia.pandabus.protocol.vo.LiveBusInfo;

/**
 * A live bus and how many buses last passed the same stop.
 */
public class LiveBusWrapper {
	private LiveBusInfo liveBusInfo;
	private int count;

	public LiveBusInfo getLiveBusInfo() {
		return liveBusInfo;
	}

	public void setLiveBusInfo(LiveBusInfo liveBusInfo) {
		this.liveBusInfo = liveBusInfo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
