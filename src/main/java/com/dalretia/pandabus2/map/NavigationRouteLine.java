/*
 * Builds one planned route on an AMap from a route JSON object whose "steps" array holds optional
 * "busLine" and "walk" parts. Parsing collects bus point lists and walk point lists and adds the
 * stop markers as it goes; the polylines, start and end markers, and a camera fit follow
 * afterwards. drawNavigationLine first calls clear, so each call replaces the previous route.
 * Every marker and polyline is recorded in the two lists that clear later empties.
 */
package com.dalretia.pandabus2.map;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.map.entity.PBLatLonPoint;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.vo.MarkerObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制一条路线
 *
 */
public class NavigationRouteLine {
	private AMap mMap; //地图对象
	private Context mContext; //用于获取资源

	volatile List<Marker> markers; //起点、终点及站点的标记
	volatile List<Polyline> polylines; //每一段线路对应一条折线
	/**
	 * One point list per step that has a bus line. A list's position here, not its step number,
	 * picks the polyline colour.
	 */
	private List<List<LatLng>> busPathPoint;
	/**
	 * One point list per walk step. The polylines of all of its sub-steps are joined into a single
	 * continuous list.
	 */
	private List<List<LatLng>> walkPathPoint;

	/**
	 * Width of bus polylines; walk polylines use 16 instead.
	 */
	private final static float lineWidth = 20f;

	public NavigationRouteLine(Context context, AMap map) {
		mMap = map;
		mContext = context;
		busPathPoint = new ArrayList<List<LatLng>>();
		walkPathPoint = new ArrayList<List<LatLng>>();

		markers = new ArrayList<Marker>();
		polylines = new ArrayList<Polyline>();
	}

	/**
	 * 根据json串画出一整条路线，并标出起点和终点
	 */
	public synchronized void drawNavigationLine(JSONObject navigationRoute,PBLatLonPoint from,PBLatLonPoint to,int scale) {
		clear();

		//遍历路线的每一步
		JSONArray steps = navigationRoute.getJSONArray("steps");
		int stepsSize = steps.size();
		for (int i = 0; i < stepsSize; i++) {
			JSONObject step = steps.getJSONObject(i);
			JSONObject busLine = step.getJSONObject("busLine");
			if(busLine !=null){
				JSONArray polyline = busLine.getJSONArray("polyline");
				int size = polyline.size();
				List<LatLng> p = new ArrayList<LatLng>();
				for (int j = 0; j < size; j++) {
					JSONObject latlon = polyline.getJSONObject(j);
					p.add( new LatLng(latlon.getDoubleValue("latitude"), latlon.getDoubleValue("longitude")));
				}
				busPathPoint.add(p);

				// Arrival station, departure station and pass stations all use the step index for
				// their icon and the bus line name as the snippet. With steps [walk, bus, walk,
				// bus], the stops get icons 1 and 3, while the bus polylines get colours 0 and 1.
				drawStopMarker(busLine.getJSONObject("arrivalBusStation"), busLine.getString("busLineName"),i);
				drawStopMarker(busLine.getJSONObject("departureBusStation"), busLine.getString("busLineName"),i);

				JSONArray stations = busLine.getJSONArray("passStations");
				int stationSize = stations.size();
				for(int j = 0 ; j < stationSize ; j ++){
					drawStopMarker(stations.getJSONObject(j), busLine.getString("busLineName"),i);
				}
			}

			JSONObject walk = step.getJSONObject("walk");
			if(walk != null){
				JSONArray wsteps = walk.getJSONArray("steps");
				// A walk without a "steps" array draws nothing, while an empty array adds an empty
				// point list.
				if(wsteps!= null){
					int stepSize = wsteps.size();
					List<LatLng> wp = new ArrayList<LatLng>();
					for(int n = 0 ; n < stepSize ; n ++){
						JSONObject wstep = wsteps.getJSONObject(n);

						JSONArray wpolyline = wstep.getJSONArray("polyline");
						int wsize = wpolyline.size();

						for (int j = 0; j < wsize; j++) {
							JSONObject latlon = wpolyline.getJSONObject(j);
							wp.add(new LatLng(latlon.getDoubleValue("latitude"),
									latlon.getDoubleValue("longitude")));
						}
					}
					walkPathPoint.add(wp);
				}
			}

		}


		int index = busPathPoint.size();

		for (int i = 0; i < index; i++) {
			PolylineOptions optionsBusLine = new PolylineOptions();
			optionsBusLine.addAll(busPathPoint.get(i));
			optionsBusLine.color(mContext.getResources().getColor(IconUtils.getContentViewBgColor(i)));
			optionsBusLine.width(lineWidth);

			Polyline l = mMap.addPolyline(optionsBusLine);

			polylines.add(l);
		}

		int wcount = walkPathPoint.size();
		for(int i = 0 ; i < wcount ; i ++){
			PolylineOptions optionsWalk = new PolylineOptions()
			.setDottedLine(true)
			.color(mContext.getResources().getColor(R.color.orange))
			.width(16f)
			.addAll(walkPathPoint.get(i));

			Polyline l = mMap.addPolyline(optionsWalk);
			polylines.add(l);
		}

		drawFromMarker(from);
		drawToMarker(to);

		// Zooming runs last, so the bounds include every stop marker drawn above.
		zoomToSpan(from,to);


	}



	private void drawFromMarker(PBLatLonPoint p) {
		Marker m = mMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(new LatLng(p.getLatitude(), p.getLongitude()))
				.title("起点")
				.snippet(null)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.start)).perspective(true)
						.draggable(false).period(50));
		markers.add(m);
	}

	private void drawToMarker(PBLatLonPoint p) {

		Marker m = mMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(p.getLatitude(), p.getLongitude()))
				.title("终点")
				.snippet(null)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.end))
				.perspective(true)
				.draggable(false)
				.period(50));
		markers.add(m);

	}

	/**
	 * Stop markers carry a MarkerObject typed NAVIGATION_STOP, while the start and end markers
	 * carry no object, so a handler can tell them apart.
	 */
	private void drawStopMarker(JSONObject json,String routeName,int i) {
		int icon = IconUtils.getStopIcon(i);
		Marker m = mMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(new LatLng(json.getJSONObject("latLonPoint").getDoubleValue("latitude"), json.getJSONObject("latLonPoint").getDoubleValue("longitude")))
				.title(mContext.getString(R.string.html_live_info, json.getString("busStationName")))
				.snippet(routeName)
				.icon(BitmapDescriptorFactory.fromResource(icon))
				.perspective(true)
				.draggable(false)
				.period(50));

		MarkerObject mo = new MarkerObject();
		mo.setType(MarkerObject.MARKER_TYPE.NAVIGATION_STOP);

		m.setObject(mo);
		markers.add(m);
	}


	/**
	 * 清除之前绘制在地图上的规划路线
	 *
	 */
	public void clear() {

		for (Marker m : markers) {
			// The info window is hidden before removal, so no window stays open for a marker that
			// has gone.
			m.hideInfoWindow();
			m.remove();
		}
		// The point lists are also emptied, so the next draw starts from nothing rather than
		// appending to the old route.
		markers.clear();
		for (Polyline l : polylines) {
			l.remove();
		}
		polylines.clear();
		busPathPoint.clear();
		walkPathPoint.clear();
	}


	/**
	 * Fits the camera to every marker plus both endpoints, with 14 pixels of padding. Any
	 * exception is caught and ignored, so a failed fit leaves the camera where it was.
	 */
	private void zoomToSpan(PBLatLonPoint from,PBLatLonPoint to) {

		try {

			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			for (Marker m : markers) {
				builder.include(m.getPosition());
			}

			builder.include(new LatLng(from.getLatitude(), from.getLongitude()));
			builder.include(new LatLng(to.getLatitude(), to.getLongitude()));

			LatLngBounds bounds = builder.build();

			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,14));
		} catch (Exception e) {

		}
	}

}
