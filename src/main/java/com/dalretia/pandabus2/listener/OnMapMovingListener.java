/*
 * Map callbacks: onFinish receives the AMap Projection, while onMoved and onMapClick take nothing.
 */
package com.dalretia.pandabus2.listener;

import com.amap.api.maps.Projection;

public interface OnMapMovingListener {
	void onFinish(Projection projection);
	void onMoved();
	void onMapClick();
}
