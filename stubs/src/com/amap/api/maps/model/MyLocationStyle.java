// Stand-in for AMap's MyLocationStyle: how the map draws my location (icon, accuracy circle colours).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class MyLocationStyle {
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BitmapDescriptor icon;
	private int strokeColor = 0xFF3070F0, fillColor = 0x303070F0;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		fillColor = color;
		return this;
	}

	// Stand-in plumbing for the map: accuracy circle of radius px around p, then the icon (or a dot).
	public void draw(Canvas c, Point p, float radius) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		c.drawCircle(p.x, p.y, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		c.drawCircle(p.x, p.y, radius, paint);
		Bitmap b = icon == null ? null : icon.getBitmap();
		if (b != null) {
			c.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF3070F0);
			c.drawCircle(p.x, p.y, 10, paint);
		}
	}
}
