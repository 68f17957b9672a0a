// Stand-in for AMap's BusRouteResult: the bus plans of the stand-in city data between the query's points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult {
	private final List<BusPath> paths = new ArrayList<BusPath>();
	private final LatLonPoint startPos, targetPos;

	BusRouteResult(LatLonPoint from, LatLonPoint to) {
		startPos = from;
		targetPos = to;
	}

	public List<BusPath> getPaths() {
		return paths;
	}

	// The stand-in knows no taxi fares.
	public float getTaxiCost() {
		return 0;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
