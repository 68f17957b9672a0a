/*
 * Shows ride-along bus reports as markers on an AMap map, one marker per stop that the reports
 * last reached. The constructor indexes the route's stops by id, so each report's last stop id can
 * be turned into coordinates and a stop name. showReportOnMap removes any markers from an earlier
 * call, then adds a bus-icon marker for each matching report and keeps it in reportMarkers.
 * cleanMarker, hideReporter and showReporter then act on that same set of markers.
 */
package com.dalretia.pandabus2.map;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalretia.pandabus.protocol.vo.ReporterBusInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.enums.IconAlignOnMap;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.utils.MyAmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 跟车上报点标记
 * 
 */
public class ReporterMarker implements AMap.OnMarkerClickListener{
	/**
	 * Keyed by the reporter's last stop id, so each stop holds one entry; a later reporter at the
	 * same stop replaces that entry, and its marker is taken off the map.
	 */
	private Map<Integer, Marker> reportMarkers; // 上报公交标记
	private AMap aMap;
	/**
	 * Passed to IconUtils.getBusIcon to pick the icon for every marker this instance adds.
	 */
	private int position;
	private List<ReporterBusInfo> reportList;
	boolean markerHidden = false;
	private LongSparseArray<Stop> stops;
	private Context mContext;
    private Route route;
	
	public ReporterMarker(Context context, int position, AMap mAMap,
			List<ReporterBusInfo> reports, Route route) {
		mContext = context;
		aMap = mAMap;
		this.position = position;
		reportList = reports;
		reportMarkers = new HashMap<Integer, Marker>();
		List<Stop> stop =route.getStops();
		// Sized to the stop count; a later stop with the same id overwrites an earlier one in the
		// loop below.
		stops = new LongSparseArray<Stop>(stop.size());
		this.route=route;
		for (Stop s : stop) {
			stops.put(s.getStopId(), s);
		}
	}

	public Map<Integer, Marker> showReportOnMap() {
		if (reportMarkers != null) {
			// Removes the markers from the previous call so that repeated calls do not stack
			// markers on the map.
			cleanMarker();
		}


		for (ReporterBusInfo reporter : reportList) {
            // Reports with no last stop id, or whose id is not a stop of this route, are skipped
            // and get no marker.
            if(reporter.getLastStopId()!=null) {
                Stop s = stops.get(reporter.getLastStopId());
                if (s != null) {
                    double lat = s.getLatitude();
                    double lon = s.getLongitude();
                    LatLng ll = new LatLng(lat, lon);
                    String title = "1辆车到达" + s.getStopName() + "站";
                    int uploadToNow = reporter.getUploadToNow();
                    // A report uploaded 0 minutes ago is shown as 1 minute, so a fresh report
                    // reads as 1 minute ago.
                    int minute = (uploadToNow == 0 ? 1 : uploadToNow);
                    String snippet = "由" + reporter.getReportor() + minute + "分钟前上报";
                    MarkerOptions options = MyAmapUtils.createMarkerOption(ll, title, snippet,
                            IconUtils.getBusIcon(position), IconAlignOnMap.CENTER);
                    Marker m = aMap.addMarker(options);
                    Marker replaced = reportMarkers.put(reporter.getLastStopId(), m);
                    if (replaced != null) {
                        replaced.remove();
                    }
                    System.out.println("put id-->" + reporter.getLastStopId());
                }
            }
		}
		
		// The map kept by this instance is returned as is, so a later cleanMarker call empties
		// what the caller holds.
		return reportMarkers;
	}

    /**
     * 清除上报标记
     */
    public void cleanMarker() {
        if (reportMarkers != null) {
            for (Marker m : reportMarkers.values()) {
                if (m != null)
                    m.remove();
            }
        }
        reportMarkers.clear();
    }

    public void hideReporter(){
        if(reportMarkers != null) {
            for (Marker m : reportMarkers.values()) {
                if (m != null)
                    m.setVisible(false);
            }
        }
    }

    public void showReporter(){
        if(reportMarkers != null) {
            for (Marker m : reportMarkers.values()) {
                if (m != null)
                    m.setVisible(true);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the marker click as handled.
        return true;
    }
}
