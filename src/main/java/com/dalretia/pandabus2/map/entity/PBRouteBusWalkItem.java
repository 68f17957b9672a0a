/*
 * Parcelable walking leg of a bus plan: distance, duration, origin and destination points, and the
 * walk steps between them.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PBRouteBusWalkItem implements Parcelable{
    private float distance;
    private long duration;
    private PBLatLonPoint origin;
    private PBLatLonPoint destination;
    private List<PBWalkStep> steps;

    public PBRouteBusWalkItem() {
    }

    public PBLatLonPoint getDestination() {
        return destination;
    }

    public void setDestination(PBLatLonPoint destination) {
        this.destination = destination;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public PBLatLonPoint getOrigin() {
        return origin;
    }

    public void setOrigin(PBLatLonPoint origin) {
        this.origin = origin;
    }

    public List<PBWalkStep> getSteps() {
        return steps;
    }

    public void setSteps(List<PBWalkStep> steps) {
        this.steps = steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as distance, duration, origin, destination, steps; the Parcel constructor must
        // read in this order.
        dest.writeFloat(this.distance);
        dest.writeLong(this.duration);
        dest.writeParcelable(this.origin, flags);
        dest.writeParcelable(this.destination, flags);
        // writeList stores each PBWalkStep with its class name; readArrayList below rebuilds them
        // with PBWalkStep's class loader.
        dest.writeList(this.steps);
    }

    /**
     * A null origin or destination point round-trips as null through writeParcelable and
     * readParcelable.
     */
    PBRouteBusWalkItem(Parcel in) {
        this.distance = in.readFloat();
        this.duration = in.readLong();
        this.origin = in.readParcelable(PBLatLonPoint.class.getClassLoader());
        this.destination = in.readParcelable(PBLatLonPoint.class.getClassLoader());
        this.steps = in.readArrayList(PBWalkStep.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBRouteBusWalkItem> CREATOR = new Parcelable.Creator<PBRouteBusWalkItem>() {
        public PBRouteBusWalkItem createFromParcel(Parcel source) {
            return new PBRouteBusWalkItem(source);
        }

        public PBRouteBusWalkItem[] newArray(int size) {
            return new PBRouteBusWalkItem[size];
        }
    };
}
