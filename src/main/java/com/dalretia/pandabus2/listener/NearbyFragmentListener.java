/*
 * Three callbacks take an int flag plus a Bundle of arguments; moveCenterTo takes a LatLng
 * instead.
 */
package com.dalretia.pandabus2.listener;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;

public interface NearbyFragmentListener {
	void changeLocation(int flag, Bundle bundle);
	void query(int flag, Bundle args);
	void getRouteDetail(int flag, Bundle args);
	void moveCenterTo(LatLng arg);
}
