// Stand-in for AMap's WalkRouteOverlay: draws a walk path (start/end markers, one line and marker per step) on an AMap.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay {
	private final AMap map;
	private final WalkPath path;
	private final LatLng start, end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> lines = new ArrayList<Polyline>();

	/**
	 * The context is ignored in this stub; the SDK's overlay uses it to load its own start, end
	 * and step icons.
	 */
	public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.path = path;
		this.start = latLng(start);
		this.end = latLng(end);
	}

	private static LatLng latLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	private List<LatLng> points(WalkStep step) {
		List<LatLng> r = new ArrayList<LatLng>();
		for (LatLonPoint p : step.getPolyline())
			r.add(latLng(p));
		return r;
	}

	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start).icon(getStartBitmapDescriptor())));
		markers.add(map.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor())));
		for (WalkStep s : path.getSteps()) {
			List<LatLng> pts = points(s);
			markers.add(map.addMarker(new MarkerOptions().position(pts.get(0)).anchor(0.5f, 0.5f)
					.icon(getWalkBitmapDescriptor())));
			lines.add(map.addPolyline(new PolylineOptions().addAll(pts).color(getWalkColor()).width(18)));
		}
	}

	public void removeFromMap() {
		for (Marker m : markers)
			m.remove();
		for (Polyline l : lines)
			l.remove();
		markers.clear();
		lines.clear();
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder().include(start).include(end);
		for (WalkStep s : path.getSteps())
			for (LatLng p : points(s))
				b.include(p);
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
	}

	// Defaults: no icons of its own (the map draws dots), plain colours.
	protected int getDriveColor() {
		return Color.BLUE;
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getWalkBitmapDescriptor() {
		return null;
	}

	protected int getWalkColor() {
		return Color.GREEN;
	}
}
