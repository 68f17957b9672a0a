/*
 * Keeps one AMap marker per live bus of a route, keyed by bus id. The constructor indexes the
 * route's stops by stop id, so a bus without coordinates can be placed at its last stop.
 * showBusOnMap clears all markers and redraws them from the list given at construction.
 * updateBusPosition then moves, adds or removes markers so the map matches a newer list. hideBus,
 * showBus and cleanBusMarker act on every marker held, and onMarkerClick returns true without
 * doing anything else.
 */
package com.dalretia.pandabus2.map;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.LiveBusInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.enums.IconAlignOnMap;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.utils.MyAmapUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * use to show bus on map
 *
 */
public class BusMarker implements AMap.OnMarkerClickListener {
	// to identify the current busline is opened according to the action user
	// click
	private int position;
	/**
	 * Bus id to marker. Every method works on this map, and showBusOnMap and updateBusPosition
	 * return this same map object.
	 */
	private Map<String, Marker> busMarkers;
	/**
	 * List given at construction and read only by showBusOnMap; updateBusPosition uses its own
	 * parameter, which shadows this field.
	 */
	private List<LiveBusInfo> liveBuses;
	private AMap aMap;
	private Context mContext;
	boolean markerHidden = false;
	/**
	 * Route stops by stop id, used to place buses that report only a last stop id.
	 */
	private LongSparseArray<Stop> stops;

	/**
	 * route and its stop list must be non-null; a repeated stop id keeps the last Stop put.
	 */
	public BusMarker(Context context, int position,
			AMap map, List<LiveBusInfo> busesInfo, Route route) {
		mContext = context;
		aMap = map;
		this.position = position;
		liveBuses = busesInfo;
		busMarkers = new HashMap<String, Marker>();
		List<Stop> stop = route.getStops();
		stops = new LongSparseArray<Stop>(stop.size());
		for (Stop s : stop) {
			stops.put(s.getStopId(), s);
		}
	}

	
	/**
	 * Existing markers are removed first, so repeated calls do not stack duplicate markers.
	 */
	public Map<String, Marker> showBusOnMap() {
		if(busMarkers != null ){
			cleanBusMarker();
		}
		for(LiveBusInfo liveBus : liveBuses){
			// && binds tighter than ||: a bus is drawn if it has both coordinates, or else a last
			// stop id. For example, a bus with latitude set, longitude null and last stop 42 is
			// placed at stop 42.
			if(liveBus.getLatitude() != null && liveBus.getLongitude() != null || liveBus.getLastStopId() !=null){
				if(liveBus.getLatitude()==null || liveBus.getLongitude()==null){
					// The stop's coordinates are written back into the caller's LiveBusInfo; the
					// last stop id must belong to this route's stops.
					Stop s = stops.get(liveBus.getLastStopId());
					liveBus.setLatitude(s.getLatitude());
					liveBus.setLongitude(s.getLongitude());
				}
				LatLng ll = new LatLng(liveBus.getLatitude(),
						liveBus.getLongitude());
				String title = mContext.getResources().getString(
						R.string.last_stop)
						+ liveBus.getLastStopName();
				String speed = mContext.getResources().getString(
						R.string.speed);
				// Speeds above zero are rounded to whole numbers with the km/h label, so 23.6
				// shows as "24". Zero or less gets a fixed placeholder string.
				if(liveBus.getSpeed() > 0){
					DecimalFormat format = new DecimalFormat("#");
					speed += format.format(liveBus.getSpeed()) + mContext.getResources().getString(R.string.kmh);
				}else{
					speed += "暂无";
				}
				String subtitle = speed;
				// With a bus name, the subtitle is the plate label, name and speed; otherwise it
				// is the speed alone.
				if(!TextUtils.isEmpty(liveBus.getBusName())){
					subtitle =  mContext.getResources().getString(R.string.bus_Plate)+ liveBus.getBusName()+" "+speed;
				}
				MarkerOptions options = MyAmapUtils.createMarkerOption(ll, title, subtitle, IconUtils.getBusIcon(position), IconAlignOnMap.CENTER);
				Marker m = aMap.addMarker(options);
				// A repeated bus id replaces the earlier entry in busMarkers.
				busMarkers.put(liveBus.getBusId(), m);
			}
		}
		return busMarkers;
	}

	/**
	 * Reconciles markers with liveBuses in two passes: first each bus with a position is added or
	 * moved, then any marker whose id is absent from the list is removed. For example, markers {A,
	 * B} and list [B, C] move B, add C and remove A. The list must be non-null. Markers created
	 * here use the plate as title and the raw speed in the subtitle, unlike showBusOnMap.
	 */
	public Map<String, Marker> updateBusPosition(List<LiveBusInfo> liveBuses) {
		
		int size = liveBuses.size();
		for(int i = 0; i < size; i ++){
			LiveBusInfo liveBus = liveBuses.get(i);
			if(liveBus == null){
				continue;
			}
			if(liveBus.getLatitude() != null && liveBus.getLongitude() != null || liveBus.getLastStopId() !=null){
				if(liveBus.getLatitude()==null || liveBus.getLongitude()==null){
					Stop s = stops.get(liveBus.getLastStopId());
					liveBus.setLatitude(s.getLatitude());
					liveBus.setLongitude(s.getLongitude());
				}
				
				String key = liveBus.getBusId();
				Marker marker = busMarkers.get(key);
				if(marker == null){
					LatLng pos = new LatLng(liveBus.getLatitude(),
							liveBus.getLongitude());
					String title = mContext.getResources().getString(R.string.bus_Plate)
							+ liveBus.getBusName();
					String subtitle = mContext.getResources().getString(R.string.last_stop)
							+ liveBus.getLastStopName()+ ","+ mContext.getResources().getString(R.string.speed) 
							+ liveBus.getSpeed()+  mContext.getResources().getString(R.string.kmh);
					marker = aMap.addMarker(MyAmapUtils.createMarkerOption(pos, title, subtitle, IconUtils.getBusIcon(position), IconAlignOnMap.CENTER));
					busMarkers.put(liveBus.getBusId(), marker);
				}else{
					LatLng newPos = new LatLng(liveBus.getLatitude(),
							liveBus.getLongitude());
					// An existing marker only gets a new position and snippet; its title stays as
					// first set.
					marker.setPosition(newPos);
					String subtitle = mContext.getResources().getString(R.string.last_stop)
							+ liveBus.getLastStopName()+ ","+ mContext.getResources().getString(R.string.speed)
							+ liveBus.getSpeed()+  mContext.getResources().getString(R.string.kmh);
					marker.setSnippet(subtitle);
				}
			}
		}
		// Iterates a copy of the keys, because removing from busMarkers while iterating its own
		// key set would throw ConcurrentModificationException.
		Map<String, Marker> tmp = new HashMap<String, Marker>();
		tmp.putAll(busMarkers);
		Set<String> keys = tmp.keySet();
		for(String key : keys){
			boolean isRunning = false;
			// A marker is kept only if some bus in the list has the same id; null entries are
			// skipped, as above.
			for(LiveBusInfo bus : liveBuses){
				if(bus != null && bus.getBusId().equals(key)){
					isRunning = true;
					break;
				}
			}
			if(!isRunning){
				Marker deadMarker = busMarkers.get(key);
				if(deadMarker!= null){
					deadMarker.remove();
				}
				busMarkers.remove(key);
			}
		}
		tmp.clear();
		return busMarkers;
	}



	/**
	 * remove all bus markers from the map
	 */
	public void cleanBusMarker() {
		// Entries are cleared after their markers are removed, so the next updateBusPosition adds
		// every bus afresh.
		if (busMarkers != null) {
			for (Marker m : busMarkers.values()) {
				if (m != null) {
					m.remove();
				}
			}
		}
		busMarkers.clear();
	}

	/**
	 * hide minibus
	 */
	public void hideBus() {
		// Markers stay in busMarkers, so showBus can restore them. A marker added later by
		// updateBusPosition is not hidden by this call.
		if (busMarkers != null) {
			for (Marker m : busMarkers.values()) {
				if (m != null) {
					m.setVisible(false);
				}
			}
		}
	}

	/**
	 * show minibus
	 */
	public void showBus() {
		if (busMarkers != null) {
			for (Marker m : busMarkers.values()) {
				if (m != null) {
					m.setVisible(true);
				}
			}
		}
	}

	/**
	 * Returns true with no other action, so any marker click that reaches this listener is
	 * consumed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}
}
