/*
 * Parcelable holder for one walking plan: its distance, duration and list of PBWalkStep steps. The
 * Parcel constructor reads the fields in the order writeToParcel wrote them (float, long, list).
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One walking plan copied from AMap's WalkPath.
 */
public class PBWalkPath implements Parcelable{
    private float distance;
    private long duration;
    private List<PBWalkStep> steps;

    public PBWalkPath() {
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
        // If this order changes on one side only, every later field reads from the wrong bytes.
        dest.writeFloat(this.distance);
        dest.writeLong(this.duration);
        dest.writeList(this.steps);
    }

    PBWalkPath(Parcel in) {
        this.distance = in.readFloat();
        this.duration = in.readLong();
        // The PBWalkStep class loader lets the steps be found and rebuilt; a list written as null
        // reads back as null.
        this.steps = in.readArrayList(PBWalkStep.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBWalkPath> CREATOR = new Parcelable.Creator<PBWalkPath>() {
        public PBWalkPath createFromParcel(Parcel source) {
            return new PBWalkPath(source);
        }

        public PBWalkPath[] newArray(int size) {
            return new PBWalkPath[size];
        }
    };
}
