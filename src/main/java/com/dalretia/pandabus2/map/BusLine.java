/*
 * Draws one bus route on an AMap. showBusLine adds a polyline for the path, coloured by position,
 * and then one marker per stop whose label is the stop index painted onto a stop icon. The
 * constructor registers this instance as the map's marker-click listener and info-window adapter,
 * so taps and popups on that map come through onMarkerClick and getInfoWindow. stopsMarker maps
 * each stop index to its marker, and updateLine, the show/hide methods and showMarkerInfoWindow
 * all work through it. render records the index of the last popup drawn, which getCurrentShownStop
 * turns back into a Stop.
 */
package com.dalretia.pandabus2.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.SparseArray;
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
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.utils.IconUtils;

import java.util.List;

public class BusLine implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
	// to set linewidth
	private static final float LINE_WIDTH = 18f;
	/**
	 * Assigned only in showBusLine; updateLine calls setPoints and setColor on it, so showBusLine
	 * must run first.
	 */
	private Polyline line;
	private List<LatLng> path;
	// to identify the current busline is opened according to the action user click
	private int position;
	private LayoutInflater inflater;
	// to add markers to show buslines' stops in MAP
	private AMap map;
	private Context context;
	/**
	 * Last marker tapped or opened by stop index; hideMarkerInfoWindow and the no-argument
	 * showMarkerInfoWindow act on it.
	 */
	private Marker clickedMarker;
	/**
	 * Keyed by Stop.getIndex(), not by list position; a repeated index replaces the earlier entry.
	 */
	private SparseArray<Marker> stopsMarker;
	private List<Stop> stops;
	/**
	 * -1 means no popup for a stop marker has been rendered yet; render sets it and
	 * getCurrentShownStop reads it.
	 */
	private int currentStopIndex = -1;
	/**
	 * Shared by every getBitMap call, which resets its colour and text size each time.
	 */
	TextPaint textPaint = new TextPaint();
	private String lineName;

	/**
	 * stops must be non-null, since its size sizes stopsMarker; nothing is drawn until showBusLine
	 * is called.
	 */
	public BusLine(Context context, AMap map, List<LatLng> path, int position,
			List<Stop> stops, String busLineName) {
		this.context = context;
		this.map = map;
		this.path = path;
		this.position = position;
		this.stops = stops;
		this.lineName = busLineName;
		stopsMarker = new SparseArray<Marker>(stops.size());
		inflater = LayoutInflater.from(context);
		this.map.setOnMarkerClickListener(this);
		this.map.setInfoWindowAdapter(this);
	}

	/**
	 * The colour resource id comes from IconUtils for position. Stop markers are added after the
	 * polyline, so they sit on a line that already exists. The Polyline is returned for the caller
	 * to keep.
	 */
	public Polyline showBusLine() {
		PolylineOptions options = new PolylineOptions();
		options.addAll(path);
		// draw the bus line accord to user opened position
		options.color(context.getResources().getColor(
				IconUtils.getContentViewBgColor(position)));
		options.width(LINE_WIDTH);
		line = map.addPolyline(options);
		showStopMarker();
		return line;
	}

	/**
	 * Each stop's index is used three times: as the marker label, as the marker's attached object
	 * (read back in getInfoWindow and render) and as its key in stopsMarker. The 0.5/0.5 anchor
	 * centres the icon on the stop coordinate.
	 */
	private void showStopMarker() {
		for (Stop stop : stops) {
			LatLng pos = new LatLng(stop.getLatitude(), stop.getLongitude());
			MarkerOptions options = new MarkerOptions().position(pos)
					.title(stop.getStopName()).snippet(lineName)
					.icon(BitmapDescriptorFactory.fromBitmap(getBitMap(""+stop.getIndex(), IconUtils.getStopIcon(position))))
					.anchor(0.5f, 0.5f).perspective(true).draggable(false);
			Marker m = map.addMarker(options);
			m.setObject(stop.getIndex());
			stopsMarker.put(stop.getIndex(), m);
		}
	}
	
	/**
	 * Builds a bitmap of the icon's size from the drawable resource and paints the label on it in
	 * white at baseline y 35. Font size and x offset shrink as the text grows, so short and long
	 * labels both fit the icon.
	 */
	Bitmap getBitMap(String text, int drawable){
		Bitmap bitmap =  BitmapDescriptorFactory.
		            fromResource(drawable).getBitmap();
		
		    Bitmap newBitmapBase = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		    // Canvas to draw into the bitmap.
		
		    Canvas canvas = new Canvas(newBitmapBase);
		    textPaint.setColor(Color.WHITE);
		    textPaint.setAntiAlias(true);
		    // Example: index 7 gives "7" at size 28, x 18; index 12 gives size 26, x 10; index 105
		    // falls to the else branch with size 22, x 6.
		    if(text.length() == 1){
		        textPaint.setTextSize(28);
		    	// draw text to the Canvas center
			    canvas.drawText(text, 18, 35, textPaint);
		    }else if(text.length() == 2){
		        textPaint.setTextSize(26);
		    	// draw text to the Canvas center
			    canvas.drawText(text, 10, 35, textPaint);
		    }else{
		        textPaint.setTextSize(22);
		    	// draw text to the Canvas center
			    canvas.drawText(text, 6, 35, textPaint);
		    }
		    return newBitmapBase;
		}

	/**
	 * update busline information when user switch bus line direction
	 * 
	 * @param path
	 * @param position
	 * @param stops
	 * @param busLineName
	 */
	public void updateLine(List<LatLng> path, int position, List<Stop> stops,
			String busLineName) {
		this.path = path;
		this.position = position;
		this.stops = stops;
		this.lineName = busLineName;
		// Old markers are removed before the new stops are drawn; otherwise they would stay on the
		// map while new markers overwrite their keys in stopsMarker.
		removeStopMarker();
		// Reuses the existing polyline instead of adding a second one, so only one line for this
		// route is on the map.
		line.setPoints(path);
		line.setColor(context.getResources().getColor(
				IconUtils.getContentViewBgColor(this.position)));
		showStopMarker();
	}

	/**
	 * remove all markers from the current map
	 */
	public void removeStopMarker() {
		// Clearing afterwards leaves stopsMarker empty, so show, hide and
		// showMarkerInfoWindow(int) do nothing until showStopMarker runs again.
		int size = stopsMarker.size();
		for (int i = 0; i < size; i++) {
			Marker m = stopsMarker.valueAt(i);
			m.remove();
		}
		stopsMarker.clear();
	}

	/**
	 * Markers stay in stopsMarker, so showMarkers can restore them. The popup of clickedMarker is
	 * closed too, if it is open.
	 */
	public void hideMarkers() {
		int size = stopsMarker.size();
		for (int i = 0; i < size; i++) {
			Marker m = stopsMarker.valueAt(i);
			m.setVisible(false);
		}
		hideMarkerInfoWindow();
	}

	/**
	 * Does not reopen any popup; the no-argument showMarkerInfoWindow does that separately.
	 */
	public void showMarkers() {
		int size = stopsMarker.size();
		for (int i = 0; i < size; i++) {
			Marker m = stopsMarker.valueAt(i);
			m.setVisible(true);
		}
	}

	/**
	 * Returns the same complete view that getInfoWindow builds.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return getInfoWindow(marker);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh popup view is inflated, with no parent, on every call.
		View v = inflater.inflate(R.layout.popup, null);
		// Stop markers carry their index as object; any marker on this map without one gets a
		// popup with the alarm button hidden.
		boolean hasObj = true;
		if (marker.getObject() == null) {
			hasObj = false;
		}
		render(marker, v, hasObj);
		return v;
	}

	public void hideMarkerInfoWindow() {
		if (clickedMarker != null && clickedMarker.isInfoWindowShown()) {
			clickedMarker.hideInfoWindow();
		}
	}

	/**
	 * stopIndex is a key of stopsMarker rather than a list position; unknown indexes are
	 * ignored.
	 */
	public void showMarkerInfoWindow(int stopIndex) {
		// Example: with stops indexed 1 to 20, showMarkerInfoWindow(5) opens stop 5's popup and
		// makes it clickedMarker, while 25 leaves clickedMarker unchanged.
		int size = stopsMarker.size();
		System.out.println("stop sequence on draw" + stopIndex + "condition" + size);
		if (size > 0 && stopsMarker.get(stopIndex) != null) {
			clickedMarker = stopsMarker.get(stopIndex);
			if (clickedMarker != null) {
				clickedMarker.showInfoWindow();
			}
		}
	}

	/**
	 * Reopens the popup of clickedMarker only if it exists and its popup is currently closed.
	 */
	public void showMarkerInfoWindow() {
		if (clickedMarker != null && !clickedMarker.isInfoWindowShown()) {
			clickedMarker.showInfoWindow();
		}
	}

	/**
	 * Pans to the marker over 500 ms at the current zoom and opens its popup only when the
	 * animation finishes. Returning true marks the click as handled, so the map's own default
	 * click handling is skipped.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		clickedMarker = marker;
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
				map.getCameraPosition().zoom), 500, new AMap.CancelableCallback() {

			@Override
			public void onFinish() {
				marker.showInfoWindow();
			}

			@Override
			public void onCancel() {
				// On cancel the camera is stopped and no popup is shown.
				map.stopAnimation();
			}
		});

		return true;
	}

	/**
	 * Title and subtitle come from the marker's title and snippet (stop name and line name for
	 * stop markers), and are blank when null. The alarm button gets the icon for position and
	 * carries the marker object as its tag.
	 */
	private void render(Marker marker, View view, boolean hasObj) {
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}

		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.subtitle));
		if (snippet != null) {
			snippetUi.setText(snippet);
		} else {
			snippetUi.setText("");
		}
		
		ImageView rightBtn = ((ImageView) view.findViewById(R.id.ImageButtonRight));
		if (hasObj) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageResource(IconUtils.getAlarmIcon(position));
			rightBtn.setTag(marker.getObject());
		} else {
			rightBtn.setVisibility(View.GONE);
		}
		if(marker.getObject()!=null){
		// Rendering a popup counts as selecting its stop. parseInt relies on the object being the
		// int index stored by showStopMarker.
		currentStopIndex = Integer.parseInt(marker.getObject().toString());
		}
	}

	
	/**
	 * returns the stop whose info window was rendered last, or null.
	 * @return
	 */
	public Stop getCurrentShownStop(){
		// Linear search over the current stops by index. currentStopIndex is not reset by
		// updateLine, so after a direction switch the same index is looked up in the new stop
		// list.
		if(currentStopIndex == -1){
			return null;
		}else{
			for(Stop stop : stops){
				if(stop.getIndex() == currentStopIndex){
					return stop;
				}
			}
			return null;
		}
	}
}
