/*
 * Parcelable holder for one bus route result, one walk route result and an integer size, so the
 * set can pass between Android components. writeToParcel and the Parcel constructor must keep the
 * same field order: bus, walk, then size. Any field added later has to be written and read at
 * matching positions.
 */
package com.dalretia.pandabus2.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalretia.pandabus2.map.entity.PBBusRouteResult;
import com.dalretia.pandabus2.map.entity.PBWalkRouteResult;

public class NavigationRouteResult implements Parcelable{
	
	private PBBusRouteResult busResult;
	
	private PBWalkRouteResult walkResult;
	
	private int size;
	
	
	public PBBusRouteResult getBusResult() {
		return busResult;
	}

	public void setBusResult(PBBusRouteResult busResult) {
		this.busResult = busResult;
	}

	public PBWalkRouteResult getWalkResult() {
		return walkResult;
	}

	public void setWalkResult(PBWalkRouteResult walkResult) {
		this.walkResult = walkResult;
	}


	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public NavigationRouteResult(){}
	
	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// A null result is written as a null marker and read back as null.
		dest.writeParcelable(busResult, PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(walkResult, PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeInt(size);
	}

	public static final Parcelable.Creator<NavigationRouteResult> CREATOR = new Parcelable.Creator<NavigationRouteResult>() {

	
			public NavigationRouteResult[] newArray(int size) {
				return new NavigationRouteResult[size];
			}

			public NavigationRouteResult createFromParcel(Parcel source) {
				return new NavigationRouteResult(source);
			}
	};	

	NavigationRouteResult(Parcel in) {
		// This class's loader is used to find the nested result classes, which are read back in
		// the order they were written.
		busResult = in.readParcelable(getClass().getClassLoader());
		walkResult = in.readParcelable(getClass().getClassLoader());
		size = in.readInt();
		
	}

}
