// Stand-in for AMap's WalkRouteResult: the one straight walking path between the query's points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult {
	private final List<WalkPath> paths = new ArrayList<WalkPath>();
	private final LatLonPoint startPos, targetPos;

	WalkRouteResult(LatLonPoint from, LatLonPoint to) {
		startPos = from;
		targetPos = to;
		paths.add(new WalkPath(from, to));
	}

	public List<WalkPath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
