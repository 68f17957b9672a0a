// Stand-in for AMap's RouteBusWalkItem: the straight walk to or from a bus stop.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteBusWalkItem extends WalkPath {
	private final LatLonPoint origin, destination;

	RouteBusWalkItem(LatLonPoint from, LatLonPoint to) {
		super(from, to);
		origin = from;
		destination = to;
	}

	public LatLonPoint getOrigin() {
		return origin;
	}

	public LatLonPoint getDestination() {
		return destination;
	}
}
