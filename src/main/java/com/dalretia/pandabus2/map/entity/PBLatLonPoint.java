/*
 * Parcelable latitude and longitude pair, written and read as two doubles in that order. CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point copied from AMap's LatLonPoint.
 */
public class PBLatLonPoint implements Parcelable{
    private double latitude;
    private double longitude;

    public PBLatLonPoint() {
    }

    /**
     * No range check is made; both values are stored exactly as given.
     */
    public PBLatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Must read in the order written, latitude then longitude; swapping the reads would swap the
     * coordinates.
     */
    PBLatLonPoint(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<PBLatLonPoint> CREATOR = new Parcelable.Creator<PBLatLonPoint>() {
        public PBLatLonPoint createFromParcel(Parcel source) {
            return new PBLatLonPoint(source);
        }

        public PBLatLonPoint[] newArray(int size) {
            return new PBLatLonPoint[size];
        }
    };
}
