package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a journey plan: its route, stops and path.
 */
public class NavigationRouteStop implements Serializable {

	private static final long serialVersionUID = 1L;
	private String routeName;
	private List<Stop> stops;
	private List<LatLng> pathLatLng = new ArrayList<LatLng>();

	/**
	 * head is routeId:routeName, stops and path as in Route (path points "lat,lng" joined by ':').
	 */
	public NavigationRouteStop(String head, String stops, String path) {
		routeName = head.split(":", -1)[1];
		this.stops = new Stop().createStops(stops);
		if (!path.isEmpty()) {
			for (String p : path.split(":")) {
				String[] pp = p.split(",");
				pathLatLng.add(new LatLng(Double.parseDouble(pp[0]), Double.parseDouble(pp[1])));
			}
		}
	}

	public String getRouteName() {
		return routeName;
	}

	public List<Stop> getStops() {
		return stops;
	}

	public List<LatLng> getPathLatLng() {
		return pathLatLng;
	}
}
