/*
 * Callbacks a navigation screen calls on its host: going back, fetching the MyMapListener,
 * toggling the view, mode and function area, sharing, collecting, and building or updating the
 * detail view from NavigationRouteStop lists.
 */
package com.dalretia.pandabus2.listener;

import android.util.SparseArray;

import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus2.vo.RequestLocation;

import java.util.ArrayList;

/**
 * our NavigationListener to execute method in navigation
 *
 */
public interface NavigationListener {
	void onBack();
	MyMapListener getMap();
	boolean isFunctionVisible();
	void alterView();
	void changeMode();
	void moveFunction();
	void naviShare();
	void collectNavi();
	void buildDetail(ArrayList<NavigationRouteStop> naviRouteStop, SparseArray<RequestLocation> curLoc, int mode);
	void updateDetail(ArrayList<NavigationRouteStop> naviRouteStop, int flag);
}
