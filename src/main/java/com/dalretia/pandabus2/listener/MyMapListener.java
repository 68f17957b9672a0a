/*
 * Map-drawing contract that takes protocol objects such as Route, Stop, LiveBusInfo and
 * ReporterBusInfo. It asks the implementer to place buses, stop routes, navigation lines and
 * walking paths, often steered by an int flag the caller picks. An OnMapMovingListener is handed
 * over through registerMapListener and paired with removeMapListener for camera and click events.
 * Other methods recentre on a LatLng, clear with a boolean flag, show or hide tools and markers,
 * and signal that the route changed.
 */
package com.dalretia.pandabus2.listener;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.dalretia.pandabus.protocol.vo.LiveBusInfo;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus.protocol.vo.ReporterBusInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBLatLonPoint;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.vo.RequestLocation;

import java.util.List;

public interface MyMapListener {
	void showBusOnMap(Route route,List<LiveBusInfo> liveBuses, int flag);
	void showReporterOnMap(Route route,List<ReporterBusInfo> liveBuses, int flag);
	void resetLocation(AMapLocation amapLocation);
	void drawRoute(int flag, List<Stop> stops, String name, List<LatLng> path, int currentStopIndex);
	void hideBusMarker();
	void drawNavigationLine(List<List<RequestLocation>> path, List<NavigationRouteStop> naviRouteStop);
	void drawNavigationLine(PBBusPath item, PBLatLonPoint curLoc, PBLatLonPoint destLoc, int flag);
	void showTools();
	void hideTools();
	void registerMapListener(OnMapMovingListener listener);
	void removeMapListener();
	/**
	 * Draws a walking path between two points, for the route whose id is passed as a long.
	 */
	void drawWalkPath2(long routeId, LatLonPoint start,
			LatLonPoint destination, boolean isFromStart);
	void clear(boolean flag);
	void mapTo(LatLng position);
	void drawWalkPath(int flag);
	void drawNavigationWalkLine(PBWalkPath item, PBLatLonPoint curLoc,PBLatLonPoint destLoc);
	void hideNaviMarker();
	void routeChanged();
}
