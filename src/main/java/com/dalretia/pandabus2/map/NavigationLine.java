/*
 * Draws a planned trip on an AMap: a walking path for each leg, start and end markers, a coloured
 * polyline for each bus route, and a marker for each stop. It also supplies the map's info windows
 * and marker-click handling. The four-argument constructor registers the instance with the map and
 * creates the stop-marker list and inflater, so drawNavigationLine, hideMarkers, showMarkers and
 * the info-window callbacks depend on that constructor. Every drawn overlay is kept in a list so
 * that clear can remove it later.
 */
package com.dalretia.pandabus2.map;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.enums.IconAlignOnMap;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.dalretia.pandabus2.vo.RequestLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 步行的起点终点位置绘制工具类
 * 
 */
public class NavigationLine implements AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter {
	/**
	 * Each inner list is one leg. Element 0 is its origin and element 1 its destination, so every
	 * leg needs at least two entries.
	 */
	private List<List<RequestLocation>> latLonPoints;
	private AMap map;
	private Activity context;

	/**
	 * Walk-path drawers, one per leg, kept so clear can both remove their drawing and cancel
	 * drawing that is still in progress.
	 */
	private List<WalkPath> walkpath = new ArrayList<WalkPath>();
	/**
	 * Start and end markers added by drawLocation.
	 */
	private List<Marker> locations = new ArrayList<Marker>();
	/**
	 * Bus route polylines added by drawNavigationLine.
	 */
	private List<Polyline> lines = new ArrayList<Polyline>();

	private float lineWidth = 15;
	private List<NavigationRouteStop> nrsLines;
	/**
	 * Stop markers. This list is created only by the four-argument constructor, and hideMarkers
	 * and showMarkers toggle exactly these markers.
	 */
	private List<Marker> stopsMarker;
	private LayoutInflater inflater;

	public NavigationLine(Activity context, AMap map,
			List<List<RequestLocation>> latLonPoints) {
		this.context = context;
		this.map = map;
		this.latLonPoints = latLonPoints;
		if (this.latLonPoints != null) {
			int size = latLonPoints.size();
			// With a single leg, that leg's two ends are the trip's start and end, so the markers
			// are placed as soon as the object is built.
			if (size == 1) {
				drawLocation(latLonPoints.get(0).get(0), true);
				drawLocation(latLonPoints.get(0).get(1), false);
			}

		}
 	}

	public NavigationLine(Activity context, AMap map,
			List<List<RequestLocation>> latLonPoints,
			List<NavigationRouteStop> nrsLines) {
		this.context = context;
		this.map = map;
		this.latLonPoints = latLonPoints;
		this.nrsLines = nrsLines;
		stopsMarker = new ArrayList<Marker>();
		inflater = LayoutInflater.from(this.context);

		// From here on, every marker click and info-window request on this map comes to this
		// instance.
		map.setOnMarkerClickListener(this);
		map.setInfoWindowAdapter(this);
	}
	



	public void setLineWidth(int width){
		lineWidth = width;
	}

	/**
	 * 根据点数据绘制步行路线、公交线路及途经站点
	 * 
	 * @return 途经站点的位置
	 */
	public List<LatLng> drawNavigationLine() {

		if (latLonPoints != null) {
			drawWalkPath();
			// With several legs, the start is the first leg's origin and the end is the last leg's
			// destination. For three legs these are latLonPoints.get(0).get(0) and
			// latLonPoints.get(2).get(1).
			int size = latLonPoints.size();
			if (size == 1) {
				drawLocation(latLonPoints.get(0).get(0), true);
				drawLocation(latLonPoints.get(0).get(1), false);
			} else if (size > 1) {
				drawLocation(latLonPoints.get(0).get(0), true);
				drawLocation(latLonPoints.get(size - 1).get(1), false);

			}

		}

		List<LatLng> paths = new ArrayList<>();
		// nrsLines must be non-null here, so this part needs the four-argument constructor.
		if (!nrsLines.isEmpty()) {
			for (int nrsCount = 0; nrsCount < nrsLines.size(); nrsCount++) {

				NavigationRouteStop nrs = nrsLines.get(nrsCount);
				List<com.dalretia.pandabus.protocol.vo.LatLng> pathLatLng = nrs
						.getPathLatLng();
				if (pathLatLng != null && !pathLatLng.isEmpty()) {

					List<LatLng> path = new ArrayList<LatLng>();
					for (com.dalretia.pandabus.protocol.vo.LatLng latLng : pathLatLng) {
						path.add(new LatLng(latLng.getLatitude(), latLng
								.getLongitude()));
					}

					PolylineOptions options = new PolylineOptions();
					options.addAll(path);
					// The colour index grows in steps of 7 per route: route 0 uses index 0, route
					// 1 uses 7 and route 2 uses 14. The stop icons below use the same index, so a
					// route's line and stops share a colour.
					options.color(context.getResources().getColor(IconUtils.getContentViewBgColor(nrsCount * 7)	));
					options.width(lineWidth);

					Polyline line = map.addPolyline(options);
					lines.add(line);

				}

				List<Stop> stops = nrs.getStops();
				if (stops != null && !stops.isEmpty()) {
					for (int stopCount = 0; stopCount < stops.size(); stopCount++) {

						Stop stop = stops.get(stopCount);
						LatLng pos = new LatLng(stop.getLatitude(),
								stop.getLongitude());

						MarkerOptions markerOptions = MyAmapUtils
								.createMarkerOption(
										pos,
										stop.getStopName(),
										nrs.getRouteName(),
										IconUtils.getStopIcon(nrsCount * 7),
										IconAlignOnMap.CENTER);

						Marker m = map.addMarker(markerOptions);

						// Only stop positions are returned, in route-then-stop order, which gives
						// callers the points to fit in view.
						paths.add(pos);

						// The marker carries a one-entry map from route index to Stop, so a later
						// reader can recover both the stop and its route's position in nrsLines.
						Map<Integer, Stop> rs = new HashMap<Integer, Stop>();
						rs.put(nrsCount, stop);
						m.setObject(rs);

						stopsMarker.add(m);
					}
				}

			}

		}

		return paths;

	}

	/**
	 * 清除之前绘制在地图上的规划路线
	 * 
	 */
	public void clear() {

		if (lines != null) {

			for (Polyline pl : lines) {
				pl.remove();
			}
		}

		if (stopsMarker != null) {
			for (Marker marker : stopsMarker) {
				marker.remove();
			}

		}

		if (locations != null) {
			for (Marker marker : locations) {
				marker.remove();
			}

		}

		if (walkpath != null && !walkpath.isEmpty()) {
			for (WalkPath walk : walkpath) {
				walk.cleanWalkPath();
				walk.cancelDrawWalkPath();

			}
			walkpath.clear();
		}

	}

	/**
	 * 绘制步行路线
	 */
	public void drawWalkPath() {
		// Each leg gets its own WalkPath, which is drawn immediately and kept in walkpath for
		// clear.
		for (List<RequestLocation> leg : latLonPoints) {
			LatLonPoint from, to;
			RequestLocation location = leg.get(0);
			from = new LatLonPoint(location.getLatitude(), location.getLongitude());

			location = leg.get(1);
			to = new LatLonPoint(location.getLatitude(), location.getLongitude());

			WalkPath walk = new WalkPath(context, map, from, to, -1);
			walk.showWalkPath();

			walkpath.add(walk);

		}

	}

	/**
	 * 绘制位置标记
	 */
	public void drawLocation(RequestLocation loc, boolean isStart) {

		if (loc != null) {
			LatLonPoint point = new LatLonPoint(loc.getLatitude(),
					loc.getLongitude());
			// The anchor (0.5, 0.8) centres the icon horizontally and places the point 80% of the
			// way down the image.
			int iconid = isStart ? R.drawable.start : R.drawable.end;
			Marker marker = map
					.addMarker(new MarkerOptions()
							.position(MyAmapUtils.PointConvert(point))
							.icon(BitmapDescriptorFactory.fromResource(iconid))
							.title(null).anchor(0.5f, 0.8f));
			marker.setObject("single");

			String address = loc.getAddress();

			// When the address is null or empty the marker keeps its null title, and render then
			// shows an empty title.
			if (!"".equals(address) && address != null) {
				marker.setTitle(address);
			}

			locations.add(marker);
		}
	}

	/**
	 * 隐藏途经点标记
	 * 
	 */
	public void hideMarkers() {

		// Only stop markers are toggled; walk paths, polylines, and start and end markers stay as
		// they are.
		int len = stopsMarker.size();
		for (int i = 0; i < len; i++) {
			stopsMarker.get(i).setVisible(false);
		}
	}

	/**
	 * 显示途经点标记
	 * 
	 */
	public void showMarkers() {
		int len = stopsMarker.size();
		for (int i = 0; i < len; i++) {
			stopsMarker.get(i).setVisible(true);
		}
	}

	@Override
	public View getInfoContents(Marker marker) {

		// The contents variant returns the same custom view as the full-window variant.
		return getInfoWindow(marker);
	}

	private View infoView;

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated for every request and kept in infoView, so hideInfoWindow acts
		// only on the most recently built one.
		infoView = inflater.inflate(R.layout.popup, null);

		boolean isStop = marker.getObject() != null;
		render(marker, isStop);
		return infoView;

	}

	public void hideInfoWindow() {

		if (infoView != null) {
			infoView.setVisibility(View.GONE);
			infoView = null;
		}
	}

	/**
	 * 填充自定义infowindow窗口的内容
	 */
	private void render(Marker marker, boolean isStop) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) infoView.findViewById(R.id.title));
		if (title != null) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) infoView.findViewById(R.id.subtitle));
		if (snippet != null) {
			snippetUi.setText(snippet);
		} else {
			snippetUi.setText("");
		}
		ImageView imgbutton = ((ImageView) infoView
				.findViewById(R.id.ImageButtonRight));
		if (isStop) {
			imgbutton.setVisibility(View.VISIBLE);
			imgbutton.setTag(marker.getObject());
		} else {
			imgbutton.setVisibility(View.GONE);
		}
		imgbutton.setVisibility(View.GONE);
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		LatLng latLng = marker.getPosition();
		// Pans to the marker at the current zoom over 500 ms and opens its info window only when
		// the animation finishes. Returning true marks the click as handled by this listener.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
				map.getCameraPosition().zoom), 500, new AMap.CancelableCallback() {

			@Override
			public void onFinish() {
				marker.showInfoWindow();
			}

			@Override
			public void onCancel() {
				map.stopAnimation();
			}
		});

		return true;
	}

}
