// Stand-in for AMap's WalkPath: a straight walk with its real distance and a duration at walking speed.
package com.amap.api.services.route;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkPath {
	/** walking speed in metres per second */
	static final float SPEED = 1.2f;
	private float distance;
	private long duration;
	private List<WalkStep> steps;

	public WalkPath() {
	}

	WalkPath(LatLonPoint from, LatLonPoint to) {
		float[] d = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), d);
		distance = d[0];
		duration = (long) (distance / SPEED);
		steps = new ArrayList<WalkStep>();
		steps.add(new WalkStep(from, to));
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}

	public void setSteps(List<WalkStep> steps) {
		this.steps = steps;
	}
}
