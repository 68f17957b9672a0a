/*
 * Converts between StopInfo and StopSearch using the stop name alone. A city code is added on the
 * way in and dropped on the way back.
 */
package com.dalretia.pandabus2.helper;

import com.dalretia.pandabus.protocol.vo.StopInfo;
import com.dalretia.pandabus2.vo.StopSearch;

import java.util.ArrayList;
import java.util.List;

public class StopSearchHelper
{
	public static StopSearch convertSsFromStopInfo(StopInfo stop,String cityCode)
	{
		StopSearch ss = new StopSearch();
		ss.setCityCode(cityCode);
		ss.setStopName(stop.getStopName());
		
		return ss;
	}
	
	public static List<StopInfo> convertStopsFromSS(List<StopSearch> stopSearchs)
	{
		List<StopInfo> stops = new ArrayList<StopInfo>();
		// Produces one StopInfo per record, in input order.
		for(StopSearch stopSearch:stopSearchs)
		{
			StopInfo stop = new StopInfo();
			stop.setStopName(stopSearch.getStopName());
			
			stops.add(stop);
		}
		return stops;
	}
}
