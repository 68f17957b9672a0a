/*
 * Draws a walking route between two points as red polylines on an AMap map, one polyline per step
 * of the route's first path. showWalkPath clears what was drawn before, then either reuses a
 * result cached in ProtocalCache.walkPathCache under routeId or starts an asynchronous walk route
 * search. That search's result arrives in onWalkRouteSearched, which caches and draws it. A
 * routeId of -1 bypasses the cache for both reading and writing. Drawing is posted to the UI
 * thread, and once cancelDrawWalkPath is called this instance draws nothing more, since the flag
 * is never set back.
 */
package com.dalretia.pandabus2.map;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.helper.ProtocalCache;
import com.dalretia.pandabus2.utils.MyAmapUtils;

import java.util.List;

/**
 * 步行路线
 */
public class WalkPath implements RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener {
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Polylines drawn for the current result, keyed by walk step index, so cleanWalkPath can take
     * them off the map.
     */
    SparseArray<Polyline> walkpath;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private AMap aMap;
    Activity context;
    private static final float LINE_WIDTH=15.0F;
    private long routeId;
    /**
     * Checked when a posted draw runs, not when it is posted.
     */
    private boolean isCanceled;

    public WalkPath(Activity context, AMap aMap, LatLonPoint startPoint, LatLonPoint endPoint,long routeId) {
        this.aMap=aMap;
        this.context =context;
        this.startPoint =startPoint;
        this.endPoint=endPoint;
        walkpath=new SparseArray<Polyline>();
        this.routeId=routeId;
        this.isCanceled=false;
    }

    public void showWalkPath() {
        cleanWalkPath();
        // -1 marks a route with no cache entry to read or write.
        if(routeId==-1L){
            getWalkPath();
        }else{
            WalkRouteResult cached=ProtocalCache.walkPathCache.get(routeId);
            if(cached!=null){
                drawWalkPath(this.aMap, cached);
            }else{
                getWalkPath();
            }
        }
    }

    private void getWalkPath() {
        RouteSearch routeSearch = new RouteSearch(this.context);
        routeSearch.setRouteSearchListener(this);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                this.startPoint, this.endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                fromAndTo, RouteSearch.WalkDefault);
        // Returns at once; the result comes back through onWalkRouteSearched, registered as the
        // listener above.
        routeSearch.calculateWalkRouteAsyn(query);
    }


    private void drawWalkPath(final AMap mMap,
                              final WalkRouteResult walkRouteResult) {
        if (mMap == null) {
            Log.e("hefei", "map is null");
            return;
        }
        if (walkRouteResult == null) {
            Log.e("hefei", "overlay is null");
            return;
        }
        // Only the first path is drawn, so the result must hold at least one; onWalkRouteSearched
        // checks this before caching or drawing.
        com.amap.api.services.route.WalkPath path = walkRouteResult.getPaths().get(0);
        final List<WalkStep> walkSteps = path.getSteps();
        // The steps are read here, but the lines are added inside the posted runnable, where the
        // cancel flag is checked at run time.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isCanceled){
                    cleanWalkPath(); // an earlier result's lines go first
                    Log.e("hefei", "start show walk path");
                    for(int i=0;i<walkSteps.size();i++){
                        Polyline p=mMap.addPolyline(new PolylineOptions()
                                .addAll(MyAmapUtils.convertArrList(walkSteps.get(i).getPolyline()))
                                .color(context.getResources().getColor(R.color.red))
                                .width(LINE_WIDTH));
                        walkpath.put(i,p);
                    }
                }
            }
        });
    }

    public void cancelDrawWalkPath(){
        this.isCanceled=true;
    }

    public void cleanWalkPath() {
        clearMarker();
        // Each polyline is removed from the map before the array is cleared; clearing alone would
        // leave the lines drawn with no reference left to remove them.
        for(int i=0;i<this.walkpath.size();i++){
            Polyline p=this.walkpath.valueAt(i);
            p.remove();
        }
        this.walkpath.clear();
    }

    private void clearMarker() {
        if (this.startMarker != null) {
            this.startMarker.remove();
        }
        if (this.endMarker != null) {
            this.endMarker.remove();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
        // Anything other than rCode 0 with a non-null, non-empty path list is ignored: nothing is
        // cached and nothing is drawn.
        if (rCode == 0) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    if (this.routeId != -1L) {
                        ProtocalCache.walkPathCache.put(this.routeId, walkRouteResult);
                    }
                    this.drawWalkPath(aMap, walkRouteResult);
                }
            }
        }
    }
}
