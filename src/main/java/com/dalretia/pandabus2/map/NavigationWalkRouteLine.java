/*
 * Subclass of AMap's WalkRouteOverlay that changes only the look of the walking route overlay. It
 * uses the app's start and end drawables, the drawable named empty for walk-step markers, and a
 * fixed walk-line colour. The drive colour and all drawing logic come from the superclass
 * unchanged.
 */
package com.dalretia.pandabus2.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.dalretia.fhbus.ui.hefei.R;

/**
 * 步行路线规划方案的效果图层覆盖物
 * 
 */
public class NavigationWalkRouteLine extends WalkRouteOverlay {

	/**
	 * 构造函数
	 * @param context 执行页面的activity
	 * @param amap 地图对象
	 * @param walkPath 步行路线对象
	 * @param startPoint 路线起点
	 * @param endPoint 路线终点
	 */
	public NavigationWalkRouteLine(Context context ,AMap amap ,com.amap.api.services.route.WalkPath walkPath,
			LatLonPoint startPoint,
			LatLonPoint endPoint){
		super(context , amap ,walkPath,startPoint,endPoint);
		
	}

	@Override
	protected int getDriveColor() {
		return super.getDriveColor();
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.end);
	}
	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.start);
	}
	@Override
	protected BitmapDescriptor getWalkBitmapDescriptor() {
		// Walk-step markers use the drawable named empty rather than the overlay's default icon.
		return BitmapDescriptorFactory.fromResource(R.drawable.empty);
	}
	@Override
	protected int getWalkColor() {
		// An alpha of 200 out of 255 makes the walk line about 78% opaque.
		return Color.argb(200, 196, 138, 14);
	}
}
