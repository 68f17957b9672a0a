/*
 * Turns a reply of colon-separated route,arrive pairs into RouteArriveInfo objects kept in a list
 * made once in the constructor. Each call appends, so parsing twice keeps the first call's
 * entries.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.utils.Utils;
import com.dalretia.pandabus.protocol.vo.RouteArriveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取最近站点信息，站点列表
 * 
 */
public class RGNSLD_V1 extends BaseRProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private List<RouteArriveInfo> arriveInfo;
	
	public RGNSLD_V1(){
		arriveInfo = new ArrayList<RouteArriveInfo>();
	}
	
	@Override
	public void createProtocolWithString(String input) {
		if(!Utils.isEmptyString(input)){
			String[] routes = input.split(":");
			int length = routes.length;
			for(int i=0;i<length;i++){
				// For example, 12,3:15,5 gives routes 12 and 15 with arrive texts 3 and 5; the
				// route id is read as an int.
				String[] routeInfo = routes[i].split(",");
				int routeId = Integer.valueOf(routeInfo[0]);  // route ID
				String arrive = routeInfo[1];
				arriveInfo.add(new RouteArriveInfo(routeId, arrive));
			}
		}
	}
	public List<RouteArriveInfo> getRouteArriveInfo(){
		return arriveInfo;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each entry prints as routeId:12,arrive:3; in list order.
		for(RouteArriveInfo s:arriveInfo){
			sb.append("routeId:");
			sb.append(s.getRouteId());
			sb.append(",");
			sb.append("arrive:");
			sb.append(s.getArriveInfo());
			sb.append(";");
		}
		return sb.toString();
	}

}
