/*
 * Parcelable bus station record with an id, a name and a location point.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PBBusStationItem implements Parcelable{
    private String busStationId;
    private String busStationName;
    /**
     * Nested Parcelable, written with writeParcelable and read back with PBLatLonPoint's class
     * loader.
     */
    private PBLatLonPoint latLonPoint;

    public PBBusStationItem() {
    }

    public String getBusStationName() {
        return busStationName;
    }

    public void setBusStationName(String busStationName) {
        this.busStationName = busStationName;
    }

    public PBLatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(PBLatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public String getBusStationId() {
        return busStationId;
    }

    public void setBusStationId(String busStationId) {
        this.busStationId = busStationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id, name, point: the Parcel constructor reads the same three values in this order, and a
        // null string or a null point is written and read back as null.
        dest.writeString(this.busStationId);
        dest.writeString(this.busStationName);
        dest.writeParcelable(this.latLonPoint, flags);
    }

    /**
     * Package-private; instances come from Parcels through CREATOR.
     */
    PBBusStationItem(Parcel in) {
        this.busStationId = in.readString();
        this.busStationName = in.readString();
        this.latLonPoint = in.readParcelable(PBLatLonPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<PBBusStationItem> CREATOR = new Parcelable.Creator<PBBusStationItem>() {
        public PBBusStationItem createFromParcel(Parcel source) {
            return new PBBusStationItem(source);
        }

        public PBBusStationItem[] newArray(int size) {
            return new PBBusStationItem[size];
        }
    };
}
