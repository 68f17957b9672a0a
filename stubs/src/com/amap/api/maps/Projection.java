// Stand-in for AMap's Projection: Web Mercator mapping between LatLng and view pixels around the camera target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Maps a flat Web Mercator world of 256·2^zoom pixels around the camera target, ignoring bearing
 * and tilt, which the AMap SDK's projection takes into account.
 */
public class Projection {
	private final double cx, cy, scale;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		cx = x(camera.target.longitude);
		cy = y(camera.target.latitude);
		scale = 256 * Math.pow(2, camera.zoom);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(width / 2.0 + (x(p.longitude) - cx) * scale),
				(int) Math.round(height / 2.0 + (y(p.latitude) - cy) * scale));
	}

	public LatLng fromScreenLocation(Point p) {
		double mx = cx + (p.x - width / 2.0) / scale, my = cy + (p.y - height / 2.0) / scale;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
	}

	// world coordinates in 0..1
	static double x(double lng) {
		return (lng + 180) / 360;
	}

	static double y(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
