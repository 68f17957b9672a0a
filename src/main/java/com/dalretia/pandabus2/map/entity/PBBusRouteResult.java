/*
 * Parcelable copy of a bus route search result, holding its paths, its taxi cost and its start and
 * target points so that it can be passed in a Parcel. It is built from the SDK object through a
 * JSON round trip. It is written and read field by field in one fixed order.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.route.BusRouteResult;

import java.util.List;

public class PBBusRouteResult implements Parcelable{

    private List<PBBusPath> paths;
    private float taxiCost;
    private PBLatLonPoint startPos;
    private PBLatLonPoint targetPos;

    public PBBusRouteResult(){

    }

    public static PBBusRouteResult parseFromBusRouteResult(BusRouteResult busPath){
        // fastjson serializes the SDK object from its getters and fills this class by matching
        // property names; for example, getTaxiCost yields taxiCost, which is set through
        // setTaxiCost. Properties with no matching member here are dropped.
        PBBusRouteResult ret = JSON.parseObject(JSON.toJSONString(busPath), PBBusRouteResult.class);
        return ret;
    }

    public List<PBBusPath> getPaths() {
        return paths;
    }

    public void setPaths(List<PBBusPath> paths) {
        this.paths = paths;
    }

    public float getTaxiCost() {
        return taxiCost;
    }

    public void setTaxiCost(float taxiCost) {
        this.taxiCost = taxiCost;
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
        // The write order is paths, taxi cost, start, target; the Parcel constructor must read in
        // exactly this order.
        dest.writeList(this.paths);
        dest.writeFloat(this.taxiCost);
        dest.writeParcelable(this.startPos, flags);
        dest.writeParcelable(this.targetPos, flags);
    }

    PBBusRouteResult(Parcel in) {
        // readArrayList uses PBBusPath's class loader to rebuild the elements that writeList
        // stored.
        this.paths = in.readArrayList(PBBusPath.class.getClassLoader());
        this.taxiCost = in.readFloat();
        this.startPos = in.readParcelable(PBLatLonPoint.class.getClassLoader());
        this.targetPos = in.readParcelable(PBLatLonPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBBusRouteResult> CREATOR = new Parcelable.Creator<PBBusRouteResult>() {
        public PBBusRouteResult createFromParcel(Parcel source) {
            return new PBBusRouteResult(source);
        }

        public PBBusRouteResult[] newArray(int size) {
            return new PBBusRouteResult[size];
        }
    };
}
