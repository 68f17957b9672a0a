/*
 * One step of a bus plan, holding a bus line leg and a walking leg as nested Parcelables.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PBBusStep implements Parcelable{
    private PBRouteBusLineItem busLine;
    private PBRouteBusWalkItem walk;

    public PBBusStep() {
    }

    public PBRouteBusLineItem getBusLine() {
        return busLine;
    }

    public void setBusLine(PBRouteBusLineItem busLine) {
        this.busLine = busLine;
    }

    public PBRouteBusWalkItem getWalk() {
        return walk;
    }

    public void setWalk(PBRouteBusWalkItem walk) {
        this.walk = walk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either leg may be null; writeParcelable records a null marker that readParcelable turns
        // back into null.
        dest.writeParcelable(this.busLine, flags);
        dest.writeParcelable(this.walk, flags);
    }

    PBBusStep(Parcel in) {
        // Read in the write order, bus line first, each with its own class's loader.
        this.busLine = in.readParcelable(PBRouteBusLineItem.class.getClassLoader());
        this.walk = in.readParcelable(PBRouteBusWalkItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBBusStep> CREATOR = new Parcelable.Creator<PBBusStep>() {
        public PBBusStep createFromParcel(Parcel source) {
            return new PBBusStep(source);
        }

        public PBBusStep[] newArray(int size) {
            return new PBBusStep[size];
        }
    };
}
