/*
 * Host contract for a route-detail screen. It exposes the MyMapListener, refreshes the list for a
 * Route, its indexes and a stop, and shows buses from a SparseArray. It also toggles mode,
 * direction and map, collects a stop or route, and opens, refreshes or hides an alarm window.
 */
package com.dalretia.pandabus2.listener;

import android.os.Bundle;
import android.util.SparseArray;

import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.Route;

public interface RouteDetailListener {
	MyMapListener getMapListener();
	void alterList(Route route, int routeIndex, int sequence, NearbyStopInfo stopInfo);
	void showBusOnlist(SparseArray<Object> args, boolean isClear);
	void collectStop();
	void collectRoute();
	void showMap();
	void changeMode(boolean flag);
	void moveFunction(boolean on);
	void changeRouteDirection();
	void popAlarmWindow(Bundle extras);
	void notifyAlarmDatachanged();
	void hideAlarmWindow();
	void notifyRouteChanged(Route route, NearbyStopInfo stopInfo, int routeIndex);
}
