// Stand-in for AMap's map object: keeps the markers, lines, camera and listeners set on it; its MapView draws them.
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private LocationSource locationSource;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private Location myLocation;
	private Marker infoMarker;
	private View infoView;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// Enabling activates the location source; its fixes are drawn as my location.
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null)
			return;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
					invalidate();
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		invalidate();
	}

	// The follow and rotate modes change nothing on this flat map.
	public void setMyLocationType(int type) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	// The camera moves at once; the callback then hears onFinish.
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		CameraPosition p = update.apply(camera, view.getWidth(), view.getHeight());
		camera = new CameraPosition(p.target, Math.max(3, Math.min(20, p.zoom)));
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
		invalidate();
		if (callback != null)
			callback.onFinish();
	}

	// Nothing runs: camera moves are immediate.
	public void stopAnimation() {
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		invalidate();
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline l = new Polyline(this, options);
		polylines.add(l);
		invalidate();
		return l;
	}

	// Stand-in plumbing for Marker and Polyline (other package): removal, the one info window, redraw.
	public void remove(Object overlay) {
		if (overlay == infoMarker)
			showInfoWindow(null);
		markers.remove(overlay);
		polylines.remove(overlay);
		invalidate();
	}

	// Shows the adapter's view for the marker as a child of the MapView (null: hides the window).
	public void showInfoWindow(Marker marker) {
		if (infoView != null)
			view.removeView(infoView);
		infoMarker = marker;
		infoView = null;
		if (marker != null && infoWindowAdapter != null) {
			infoView = infoWindowAdapter.getInfoWindow(marker);
			if (infoView == null)
				infoView = infoWindowAdapter.getInfoContents(marker);
			if (infoView != null)
				view.addView(infoView);
		}
	}

	public Marker getInfoWindowMarker() {
		return infoMarker;
	}

	public void invalidate() {
		view.invalidate();
		view.requestLayout();
	}

	void draw(Canvas canvas) {
		Projection p = getProjection();
		for (Polyline l : polylines)
			l.draw(canvas, p);
		for (Marker m : markers)
			m.draw(canvas, p.toScreenLocation(m.getPosition()));
		if (myLocation != null) {
			LatLng ll = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
			double metresPerPx = 40075016.686 * Math.cos(Math.toRadians(ll.latitude)) / (256 * Math.pow(2, camera.zoom));
			myLocationStyle.draw(canvas, p.toScreenLocation(ll), (float) (myLocation.getAccuracy() / metresPerPx));
		}
	}

	// Puts the info window just above its marker.
	void placeInfoWindow() {
		if (infoView == null)
			return;
		Point p = getProjection().toScreenLocation(infoMarker.getPosition());
		infoView.setTranslationX(p.x - infoView.getMeasuredWidth() / 2f);
		infoView.setTranslationY(p.y - infoView.getMeasuredHeight() - 30);
	}

	// A tap on a marker goes to the marker click listener (no listener, or false: its info window opens);
	// elsewhere it goes to the map click listener.
	void tap(float x, float y) {
		Projection p = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (m.hit(p.toScreenLocation(m.getPosition()), x, y)) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(m))
					m.showInfoWindow();
				return;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(p.fromScreenLocation(new Point((int) x, (int) y)));
	}
}
