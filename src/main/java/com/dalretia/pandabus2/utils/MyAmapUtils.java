/*
 * Static helpers between AMap search results and the AMap map view: they turn LatLonPoint results
 * into LatLng map points, one at a time or as a list, build marker options anchored by
 * IconAlignOnMap, move the camera without changing zoom, and format a length through
 * JourneyPlannerHelper. No state is kept, and each method works only on its arguments.
 */
package com.dalretia.pandabus2.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.dalretia.pandabus2.enums.IconAlignOnMap;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;

import java.util.ArrayList;
import java.util.List;

public class MyAmapUtils {

	/**
	 * e.g. 356 gives "350米", 1234 gives "1.2公里" (see JourneyPlannerHelper.getAboutDistance).
	 */
	public static String getFriendlyLength(Context context, float metres) {
		// The float is cut, not rounded, to whole metres before formatting, so 356.9 is passed on
		// as 356.
		return JourneyPlannerHelper.getAboutDistance(context.getResources(), (int) metres, false, false);
	}

	/**
	 * Centres the map on target at the current zoom, animated or at once.
	 */
	public static void moveTo(AMap map, LatLng target, boolean animate) {
		if (animate) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, map.getCameraPosition().zoom));
		} else {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, map.getCameraPosition().zoom));
		}
	}

	public static LatLng PointConvert(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	/**
	 * Returns a new list in the same order. The input list is only read.
	 */
	public static List<LatLng> convertArrList(List<LatLonPoint> points) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (LatLonPoint p : points) {
			list.add(PointConvert(p));
		}
		return list;
	}

	/**
	 * The icon sits above the point (TOP), on it (CENTER) or below it (BOTTOM).
	 */
	public static MarkerOptions createMarkerOption(LatLng pos, String title, String snippet, int icon, IconAlignOnMap align) {
		float anchorY = align == IconAlignOnMap.TOP ? 1f : align == IconAlignOnMap.CENTER ? 0.5f : 0f;
		return new MarkerOptions().position(pos).title(title).snippet(snippet)
				.icon(BitmapDescriptorFactory.fromResource(icon)).anchor(0.5f, anchorY);
	}
}
