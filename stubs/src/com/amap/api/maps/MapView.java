// Stand-in for AMap's MapView: a plain FrameLayout that draws its AMap's lines, markers and my location, and holds the info window.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new AMap(this);
	}

	// Nothing to start or stop: the map draws on demand.
	public void onResume() {
	}

	public void onPause() {
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		if (map != null)
			map.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (map != null)
			map.placeInfoWindow();
	}

	// A tap (finger up) selects a marker or clicks the map.
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && map != null)
			map.tap(e.getX(), e.getY());
		return true;
	}
}
