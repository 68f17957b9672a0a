// Stand-in for AMap's WalkStep: one straight walking leg (no road names known).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

public class WalkStep {
	private List<LatLonPoint> polyline;

	public WalkStep() {
	}

	WalkStep(LatLonPoint from, LatLonPoint to) {
		polyline = Arrays.asList(from, to);
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	public void setPolyline(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	public String getRoad() {
		return "";
	}
}
