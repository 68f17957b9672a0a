/*
 * Parcelable holder for one bus plan: its duration, walking distance and list of PBBusStep legs.
 * writeToParcel and the Parcel constructor must keep the same order (long, float, list), and
 * CREATOR is what Android uses to rebuild it.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One bus plan copied from AMap's BusPath: its legs, duration (seconds) and walking distance.
 */
public class PBBusPath implements Parcelable{
    private long duration;
    private float walkDistance;
    private List<PBBusStep> steps;

    public PBBusPath() {
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }

    public List<PBBusStep> getSteps() {
        return steps;
    }

    public void setSteps(List<PBBusStep> steps) {
        this.steps = steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.duration);
        dest.writeFloat(this.walkDistance);
        // writeList tags each element with its type, so steps must hold values a Parcel can write;
        // a null list reads back as null.
        dest.writeList(this.steps);
    }

    PBBusPath(Parcel in) {
        this.duration = in.readLong();
        this.walkDistance = in.readFloat();
        // The PBBusStep class loader lets readArrayList find the step class while unparcelling;
        // the list comes back as an ArrayList.
        this.steps = in.readArrayList(PBBusStep.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBBusPath> CREATOR = new Parcelable.Creator<PBBusPath>() {
        public PBBusPath createFromParcel(Parcel source) {
            return new PBBusPath(source);
        }

        public PBBusPath[] newArray(int size) {
            return new PBBusPath[size];
        }
    };
}
