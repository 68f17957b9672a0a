// Stand-in for AMap's Polyline: a line on its AMap; draws itself.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final AMap map;
	private final PolylineOptions o;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		o = options;
	}

	public void remove() {
		map.remove(this);
	}

	public void setPoints(List<LatLng> points) {
		o.points.clear();
		o.points.addAll(points);
		map.invalidate();
	}

	public void setColor(int color) {
		o.color = color;
		map.invalidate();
	}

	// Stand-in plumbing for the map.
	public void draw(Canvas c, Projection projection) {
		Path path = new Path();
		for (int i = 0; i < o.points.size(); i++) {
			Point p = projection.toScreenLocation(o.points.get(i));
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(o.color);
		paint.setStrokeWidth(o.width);
		paint.setPathEffect(o.dotted ? new DashPathEffect(new float[] { o.width, o.width }, 0) : null);
		c.drawPath(path, paint);
	}
}
