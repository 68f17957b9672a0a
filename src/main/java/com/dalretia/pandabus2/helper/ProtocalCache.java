/*
 * Holds two static caches shared across the app, one for Route objects and one for walking route
 * results, both keyed by long ids.
 */
package com.dalretia.pandabus2.helper;

import android.support.v4.util.LongSparseArray;

import com.amap.api.services.route.WalkRouteResult;
import com.dalretia.pandabus.protocol.vo.Route;

/**
 * 将查到的线路和步行路径暂放内存中，以routeId进行区分
 */
public class ProtocalCache
{
	public static LongSparseArray<Route> routeLineCache = new LongSparseArray<Route>();
	
	public static LongSparseArray<WalkRouteResult> walkPathCache = new LongSparseArray<WalkRouteResult>();
}
