// Stand-in for AMap's BusPath: a step per ride (the first with the walk to its stop; a change at one stop has no walk), then the walk to the target.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.CityData;

public class BusPath {
	private final List<BusStep> steps = new ArrayList<BusStep>();
	private float walkDistance;
	private long duration;

	BusPath(LatLonPoint from, LatLonPoint to, double speed, CityData.Line... rides) {
		LatLonPoint at = from;
		for (CityData.Line line : rides) {
			RouteBusLineItem ride = new RouteBusLineItem(line, speed);
			RouteBusWalkItem walk = steps.isEmpty() ? new RouteBusWalkItem(from, ride.getDepartureBusStation().getLatLonPoint()) : null;
			steps.add(new BusStep(walk, ride));
			walkDistance += walk == null ? 0 : walk.getDistance();
			duration += (walk == null ? 0 : walk.getDuration()) + ride.getDuration();
			at = ride.getArrivalBusStation().getLatLonPoint();
		}
		RouteBusWalkItem last = new RouteBusWalkItem(at, to);
		steps.add(new BusStep(last, null));
		walkDistance += last.getDistance();
		duration += last.getDuration();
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
