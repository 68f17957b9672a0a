/*
 * Parcelable copy of a walk route search result, holding its paths and its start and target
 * points, with a converter from the SDK result.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

public class PBWalkRouteResult implements Parcelable{
    private List<PBWalkPath> paths;
    private PBLatLonPoint startPos;
    private PBLatLonPoint targetPos;

    public PBWalkRouteResult(){

    }

    /**
     * Takes a WalkRouteResult, serializes it with fastjson from its getters and parses the JSON
     * into this class by property name; SDK properties with no matching member here are dropped.
     */
    public static PBWalkRouteResult parseFromBusRouteResult(WalkRouteResult busPath){
        PBWalkRouteResult ret = JSON.parseObject(JSON.toJSONString(busPath), PBWalkRouteResult.class);
        return ret;
    }

    public List<PBWalkPath> getPaths() {
        return paths;
    }

    public void setPaths(List<PBWalkPath> paths) {
        this.paths = paths;
    }

    public PBLatLonPoint getStartPos() {
        return startPos;
    }

    public void setStartPos(PBLatLonPoint startPos) {
        this.startPos = startPos;
    }

    public PBLatLonPoint getTargetPos() {
        return targetPos;
    }

    public void setTargetPos(PBLatLonPoint targetPos) {
        this.targetPos = targetPos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Paths, start, target: the Parcel constructor reads them back in this same order.
        dest.writeList(this.paths);
        dest.writeParcelable(this.startPos, flags);
        dest.writeParcelable(this.targetPos, flags);
    }

    PBWalkRouteResult(Parcel in) {
        // PBWalkPath's class loader lets readArrayList rebuild the elements that writeList stored
        // with their class names.
        this.paths = in.readArrayList(PBWalkPath.class.getClassLoader());
        this.startPos = in.readParcelable(PBLatLonPoint.class.getClassLoader());
        this.targetPos = in.readParcelable(PBLatLonPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBWalkRouteResult> CREATOR = new Parcelable.Creator<PBWalkRouteResult>() {
        public PBWalkRouteResult createFromParcel(Parcel source) {
            return new PBWalkRouteResult(source);
        }

        public PBWalkRouteResult[] newArray(int size) {
            return new PBWalkRouteResult[size];
        }
    };
}
