/*
 * Converts between protocol route objects and stored RouteSearch records, copying only the fields
 * both sides share.
 */
package com.dalretia.pandabus2.helper;

import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.vo.RouteSearch;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchHelper
{
	public static RouteSearch convertRsFromRoute(Route route,String cityCode)
	{
		RouteSearch rs = new RouteSearch();
		rs.setCityCode(cityCode);
		List<Stop> stops = route.getStops();
		// The end stop is the last entry in the route's stop list, so the route needs at least one
		// stop.
		rs.setRouteEndStop(stops.get(stops.size()-1).getStopName());
		rs.setRouteEndTime(route.getEndTime());
		rs.setRouteId(route.getRouteId());
		rs.setRouteName(route.getRouteName());
		rs.setRouteStartTime(route.getStartTime());
		
		return rs;
	}
	
	public static List<RouteInfo> convertRouteFromRs(List<RouteSearch> rs)
	{
		List<RouteInfo> routes = new ArrayList<RouteInfo>();
		// Produces one RouteInfo per record, in input order; the stored end stop becomes the
		// destination.
		for(RouteSearch routeSearch:rs)
		{
			RouteInfo route = new RouteInfo();
			route.setDestination(routeSearch.getRouteEndStop());
			route.setRouteId(routeSearch.getRouteId());
			route.setRouteName(routeSearch.getRouteName());
			routes.add(route);
		}
		return routes;
	}
}
