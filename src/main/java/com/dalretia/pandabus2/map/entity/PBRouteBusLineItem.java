/*
 * Parcelable record of one bus line leg of a route plan. It holds the line's identity and type,
 * its distance and duration, the first and last bus times, the stations passed with their count,
 * the prices, the boarding and alighting stations, and the points of the line's shape. All
 * fourteen fields are written to a Parcel in declaration order and read back in that same order by
 * the package-private Parcel constructor, which CREATOR calls.
 */
package com.dalretia.pandabus2.map.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PBRouteBusLineItem implements Parcelable{
    private String busLineId;
    private String busLineName;
    private String busLineType;
    private float distance;
    private long duration;
    /**
     * First and last bus times are plain longs; nothing here interprets or checks them.
     */
    private long firstBusTime;
    private long lastBusTime;
    /**
     * Stored as its own value; nothing here derives it from the passStations list.
     */
    private int passStationNum;
    /**
     * A float, while totalPrice below is an int.
     */
    private float basicPrice;
    private PBBusStationItem arrivalBusStation;
    private PBBusStationItem departureBusStation;
    private List<PBBusStationItem> passStations;
    /**
     * Points along the line, parcelled as a list of PBLatLonPoint.
     */
    private List<PBLatLonPoint> polyline;
    private int totalPrice;

    public PBRouteBusLineItem() {
    }

    public String getBusLineId() {
        return busLineId;
    }

    public void setBusLineId(String busLineId) {
        this.busLineId = busLineId;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getBusLineType() {
        return busLineType;
    }

    public void setBusLineType(String busLineType) {
        this.busLineType = busLineType;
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

    public long getFirstBusTime() {
        return firstBusTime;
    }

    public void setFirstBusTime(long firstBusTime) {
        this.firstBusTime = firstBusTime;
    }

    public long getLastBusTime() {
        return lastBusTime;
    }

    public void setLastBusTime(long lastBusTime) {
        this.lastBusTime = lastBusTime;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    public void setPassStationNum(int passStationNum) {
        this.passStationNum = passStationNum;
    }

    public float getBasicPrice() {
        return basicPrice;
    }

    public void setBasicPrice(float basicPrice) {
        this.basicPrice = basicPrice;
    }

    public PBBusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public void setArrivalBusStation(PBBusStationItem arrivalBusStation) {
        this.arrivalBusStation = arrivalBusStation;
    }

    public PBBusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public void setDepartureBusStation(PBBusStationItem departureBusStation) {
        this.departureBusStation = departureBusStation;
    }

    public List<PBBusStationItem> getPassStations() {
        return passStations;
    }

    public void setPassStations(List<PBBusStationItem> passStations) {
        this.passStations = passStations;
    }

    public List<PBLatLonPoint> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<PBLatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.busLineId);
        dest.writeString(this.busLineName);
        dest.writeString(this.busLineType);
        dest.writeFloat(this.distance);
        dest.writeLong(this.duration);
        dest.writeLong(this.firstBusTime);
        dest.writeLong(this.lastBusTime);
        dest.writeInt(this.passStationNum);
        dest.writeFloat(this.basicPrice);
        dest.writeParcelable(this.arrivalBusStation, flags);
        dest.writeParcelable(this.departureBusStation, flags);
        // writeList stores each element with its class name, so readArrayList below needs a class
        // loader that can find PBBusStationItem and PBLatLonPoint.
        dest.writeList(this.passStations);
        dest.writeList(this.polyline);
        dest.writeInt(this.totalPrice);
    }

    PBRouteBusLineItem(Parcel in) {
        this.busLineId = in.readString();
        this.busLineName = in.readString();
        this.busLineType = in.readString();
        this.distance = in.readFloat();
        this.duration = in.readLong();
        this.firstBusTime = in.readLong();
        this.lastBusTime = in.readLong();
        this.passStationNum = in.readInt();
        this.basicPrice = in.readFloat();
        // A null station written by writeParcelable comes back as null.
        this.arrivalBusStation = in.readParcelable(PBBusStationItem.class.getClassLoader());
        this.departureBusStation = in.readParcelable(PBBusStationItem.class.getClassLoader());
        this.passStations = in.readArrayList(PBBusStationItem.class.getClassLoader());
        this.polyline = in.readArrayList(PBLatLonPoint.class.getClassLoader());
        // Read last because it was written last.
        this.totalPrice = in.readInt();
    }

    public static final Parcelable.Creator<PBRouteBusLineItem> CREATOR = new Parcelable.Creator<PBRouteBusLineItem>() {
        public PBRouteBusLineItem createFromParcel(Parcel source) {
            return new PBRouteBusLineItem(source);
        }

        public PBRouteBusLineItem[] newArray(int size) {
            return new PBRouteBusLineItem[size];
        }
    };
}
