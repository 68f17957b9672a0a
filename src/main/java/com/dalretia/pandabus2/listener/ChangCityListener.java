/*
 * Single-method callback that receives a boolean redraw flag together with an AMap LatLng point.
 */
package com.dalretia.pandabus2.listener;

import com.amap.api.maps.model.LatLng;

public interface ChangCityListener {
	void cityChanged(boolean isReDraw,LatLng point);
}
