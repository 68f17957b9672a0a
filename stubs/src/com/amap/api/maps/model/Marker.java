// Stand-in for AMap's Marker: a point with title, snippet, object and icon on its AMap; draws itself.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
	private static final float DOT = 12;
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final AMap map;
	private final MarkerOptions o;
	private Object object;
	private boolean visible = true;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		o = options;
	}

	public String getTitle() {
		return o.title;
	}

	public void setTitle(String title) {
		o.title = title;
	}

	public String getSnippet() {
		return o.snippet;
	}

	public void setSnippet(String snippet) {
		o.snippet = snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public LatLng getPosition() {
		return o.position;
	}

	public void setPosition(LatLng position) {
		o.position = position;
		map.invalidate();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.invalidate();
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown())
			map.showInfoWindow(null);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void remove() {
		map.remove(this);
	}

	// Stand-in plumbing for the map: draw at the screen point p, and hit test a tap at (x, y).
	public void draw(Canvas c, Point p) {
		if (!visible)
			return;
		// With no icon bitmap, this stub paints a small red dot where the AMap SDK shows its
		// default marker pin.
		Bitmap b = o.icon == null ? null : o.icon.getBitmap();
		if (b != null) {
			c.drawBitmap(b, p.x - o.anchorU * b.getWidth(), p.y - o.anchorV * b.getHeight(), null);
		} else {
			paint.setColor(0xFFE04040);
			c.drawCircle(p.x, p.y, DOT, paint);
		}
	}

	public boolean hit(Point p, float x, float y) {
		if (!visible)
			return false;
		Bitmap b = o.icon == null ? null : o.icon.getBitmap();
		if (b == null)
			return Math.hypot(x - p.x, y - p.y) <= 2 * DOT;
		float left = p.x - o.anchorU * b.getWidth(), top = p.y - o.anchorV * b.getHeight();
		return x >= left && x <= left + b.getWidth() && y >= top && y <= top + b.getHeight();
	}
}
