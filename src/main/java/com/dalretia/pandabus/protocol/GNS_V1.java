/*
 * Builds a command-2 nearby search request from a coordinate pair and a location type.
 * protocolToString appends latitude, longitude and type after the base-class prefix, and toString
 * prints labelled values.
 */
package com.dalretia.pandabus.protocol;

/**
 * 附近的路线和站点的搜索
 *
 */
public class GNS_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 5109013215739015912L;
	
	/**
	 * 站点纬度
	 */
	private double latitude;
	
	/**
	 * 站点经度
	 */
	private double longitude;
	
	/**
	 * 获取到的定位类型
	 */
	private short locationType;

	/**
	 * The no-argument constructor fills no fields, so latitude and longitude stay 0.0 and the type
	 * stays 0 until they are set.
	 */
	public GNS_V1() {
		super();
	}


	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param latitude
	 * @param longitude
	 * @param locationType
	 */
	public GNS_V1(String cityCode, String field0, String field1,
			double latitude, double longitude, short locationType) {
		super();
		
		this.setCommand(2);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setLatitude(latitude);
		this.setLongitude(longitude);
		this.setLocationType(locationType);
	}



	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		
		// The order is latitude, longitude, type, joined by semicolons. The doubles use Java's
		// default text form, so latitude 30.5, longitude 120.25 and type 1 append "30.5;120.25;1".
		// A whole value such as 30 appears as "30.0", and magnitudes below 0.001 switch to
		// exponent form, such as "1.0E-4".
		strBuffer.append(this.getLatitude()).append(';').
		append(this.getLongitude()).append(';').append(this.getLocationType());
		
	}

	/**
	 * 获取 站点纬度
	 * @return latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置 站点纬度
	 * @param latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 获取 站点经度
	 * @return longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置 站点经度
	 * @param longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	/**
	 * 获取 获取到的定位类型
	 * @return locationType
	 */
	public short getLocationType() {
		return locationType;
	}


	/**
	 * 设置 获取到的定位类型
	 * @param locationType
	 */
	public void setLocationType(short locationType) {
		this.locationType = locationType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The summary leaves out field0 and field1 and ends every labelled pair, the last one
		// included, with a semicolon.
		sb.append("protocol:").append(this.command).append(';');
		sb.append("cityCode:").append(this.cityCode).append(';');
		sb.append("timestamp:").append(this.timestamp).append(';');
		sb.append("latitude:").append(this.latitude).append(';');
		sb.append("longitude:").append(this.longitude).append(';');
		sb.append("localtionType:").append(this.locationType).append(';');
		return sb.toString();
	}

}
