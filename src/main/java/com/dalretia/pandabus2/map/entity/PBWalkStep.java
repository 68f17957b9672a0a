/*
 * Parcelable holder for one walking step: the road name and its polyline of PBLatLonPoint. The
 * field is written as a string, then a list, and read back in that order.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One walking step copied from AMap's WalkStep: the road and its polyline.
 */
public class PBWalkStep implements Parcelable{
    private String road;
    private List<PBLatLonPoint> polyline;

    public PBWalkStep() {
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public List<PBLatLonPoint> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<PBLatLonPoint> polyline) {
        this.polyline = polyline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.road);
        // Each point is written with its type, so the polyline must hold Parcelable points such as
        // PBLatLonPoint.
        dest.writeList(this.polyline);
    }

    PBWalkStep(Parcel in) {
        this.road = in.readString();
        // The PBLatLonPoint class loader is needed to rebuild the points.
        this.polyline = in.readArrayList(PBLatLonPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBWalkStep> CREATOR = new Parcelable.Creator<PBWalkStep>() {
        public PBWalkStep createFromParcel(Parcel source) {
            return new PBWalkStep(source);
        }

        public PBWalkStep[] newArray(int size) {
            return new PBWalkStep[size];
        }
    };
}
