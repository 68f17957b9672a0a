// Stand-in for AMap's BusPath: a direct line as two steps, walk + ride to the alighting stop, then walk to the target.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.CityData;

public class BusPath {
	private final List<BusStep> steps = new ArrayList<BusStep>();
	private final float walkDistance;
	private final long duration;

	BusPath(CityData.Line line, LatLonPoint from, LatLonPoint to, double speed) {
		RouteBusLineItem ride = new RouteBusLineItem(line, speed);
		RouteBusWalkItem w1 = new RouteBusWalkItem(from, ride.getDepartureBusStation().getLatLonPoint());
		RouteBusWalkItem w2 = new RouteBusWalkItem(ride.getArrivalBusStation().getLatLonPoint(), to);
		steps.add(new BusStep(w1, ride));
		steps.add(new BusStep(w2, null));
		walkDistance = w1.getDistance() + w2.getDistance();
		duration = w1.getDuration() + ride.getDuration() + w2.getDuration();
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public float getWalkDistance() {
		return walkDistance;
	}

	public long getDuration() {
		return duration;
	}
}
