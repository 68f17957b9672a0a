/*
 * Parses a route record from text of up to three semicolon-separated sections: the route header,
 * the stop list and an optional path of map points. The constructor hands each section to its own
 * parser. The stop parser also derives the destination from the last stop, and the start and end
 * time getters reformat the stored times each time they are read.
 */
package com.dalretia.pandabus.protocol.vo;

import android.text.TextUtils;
import android.util.Log;

import com.dalretia.pandabus.protocol.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Route协议结果 
 *
 */
public class Route implements Serializable{

	private static final long serialVersionUID = -2222206956742568115L;
	
	private int routeId;
	private String routeName;
	private String desination;
	private String routeTime;
	private String startTime;
	private String endTime;
	private int mileage;
	private String price;
	private List<Stop> stops;
	private List<LatLng> path;
	private short flag;
	private int isLoop;
	
	public Route(String info){
		// Null or empty text only logs a warning and leaves every field at its default. The stop
		// section is read without a length check, so text with no ';' throws
		// ArrayIndexOutOfBoundsException.
		if(info == null || "".equals(info)){
			Log.w("Pandabus", "str is null");
		}else{
			String[] content = info.split(";");
			Log.i("Pandabus", content[0]);
			initRouteInfo(content[0]);
			initStopInfo(content[1]);
			if(content.length>2){
				initPathInfo(content[2]);
			}
		}
	}
	
	public Route(){
		super();
	}
	
	/**
	 * Points are colon-separated, and each is two comma-separated numbers passed in that order to
	 * LatLng. Duplicates are compared as raw text, so "1,2:1,2:3,4:1,2" gives three points: the
	 * adjacent repeat is skipped but the later one is kept.
	 */
	private void initPathInfo(String pathInfo){
		if(Utils.isEmptyString(pathInfo)){
			return;
		}
		path = new ArrayList<LatLng>();
		String[] points = pathInfo.split(":");
		String lastPoint = "";
		
		// skip consecutive duplicate points
		for (String p : points) {
			if(p.equals(lastPoint)){
				continue;
			}else{
				String[] pp = p.split(",");
				path.add(new LatLng(Double.valueOf(pp[0]), Double.valueOf(pp[1])));
				lastPoint = p;
			}
		}
	}
	
	/**
	 * An empty section returns early and leaves both stops and desination null. Otherwise
	 * desination is the last stop's name, or "" when no stops were parsed.
	 */
	private void initStopInfo(String stopInfo){
		if(Utils.isEmptyString(stopInfo)){
			return;
		}
		Stop stop = new Stop();
		stops = new ArrayList<Stop>();
		stops = stop.createStops(stopInfo);
		if(stops.size()>0){
			desination = stops.get(stops.size()-1).getStopName();
		}else{
			desination = "";
		}
	}
	
	/**
	 * Header slots, in order: id, name, flag, route time, start, end, mileage, then optional price
	 * and loop flag. When the optional slots are missing, price stays null and isLoop stays 0.
	 */
	private void initRouteInfo(String routeInfo){
		if(!Utils.isEmptyString(routeInfo)){
			String[] routeInfos = routeInfo.split(":");
			routeId = Integer.valueOf(routeInfos[0]);
			routeName = routeInfos[1];
			flag = Short.valueOf(routeInfos[2]);
			routeTime = routeInfos[3];
			startTime = routeInfos[4];
			endTime = routeInfos[5];
			mileage = Integer.valueOf(routeInfos[6]);
			if(routeInfos.length > 7){
				price = routeInfos[7];
			}
			if(routeInfos.length > 8){
				isLoop = Integer.valueOf(routeInfos[8]);
			}
		}
	}
	public int getRouteId() {
		return routeId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getRouteTime() {
		return routeTime;
	}

	public void setRouteTime(String routeTime) {
		this.routeTime = routeTime;
	}

	public String getDesination() {
		return desination;
	}

	public void setDesination(String desination) {
		this.desination = desination;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<Stop> getStops() {
		return stops;
	}

	public void setStops(List<Stop> stops) {
		this.stops = stops;
	}
	
	public List<LatLng> getPath() {
		return path;
	}
	public void setPath(List<LatLng> path) {
		this.path = path;
	}


	/**
	 * Inserts a colon after the second character, so "0630" reads as "06:30". Null or empty values
	 * are returned unchanged.
	 */
	public String getStartTime() {
		return TextUtils.isEmpty(startTime)?startTime:new StringBuilder(startTime).insert(2, ":").toString();
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return TextUtils.isEmpty(endTime)?endTime:new StringBuilder(endTime).insert(2, ":").toString();
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public short getFlag() {
		return flag;
	}

	public void setFlag(short flag) {
		this.flag = flag;
	}

	public String getRouteLongName() {
		return getLongName();
	}
	/**
	 * Joins the first and last stop names with a hyphen. The stop list must be non-null and
	 * non-empty, or this throws.
	 */
	private String getLongName() {
		return new StringBuilder().append(stops.get(0).getStopName()).append("-").append(stops.get(stops.size()-1).getStopName()).toString();
	}

	public void setRouteLongName(String routeLongName) {
		this.routeLongName = routeLongName;
	}

	private String routeLongName;

	/**
	 * @return 是否是环线0:否,1:是
	 */
	public int getIsLoop() {
		return isLoop;
	}

	/**
	 * 
	 * @param isLoop 是否是环线0:否,1:是
	 */
	public void setIsLoop(int isLoop) {
		this.isLoop = isLoop;
	}


	

}
