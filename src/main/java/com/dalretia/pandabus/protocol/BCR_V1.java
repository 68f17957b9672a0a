/*
 * Builds a command-68 request carrying a route ID, a stop sequence number and a congestion level,
 * and serialises them after the base-class prefix.
 */
package com.dalretia.pandabus.protocol;

public class BCR_V1 extends BaseProtocol_V1 {
	public BCR_V1 (String cityCode, long routeId,int stopSeq, int congestionSize, String field0,String field1){
		this.setCommand(68); // 协议号设为68
		this.cityCode = cityCode;
		this.routeId =routeId;
		this.stopSeq = stopSeq;
		this.congestionSize = congestionSize;
		this.setField0(field0);
		this.setField1(field1);
	}

	/**
	 * 路线号
	 */
	private long routeId;
	
	/**
	 * 此站点的序号
	 */
	private int stopSeq;
	
	/**
	 * 拥挤程度
	 */
	private int congestionSize;
	
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		// The three values follow the base prefix in a fixed order, separated by semicolons with
		// none after the last. For example, route 12, stop 3 and congestion 2 append "12;3;2".
		super.protocolToString0(strBuffer);
		strBuffer.append(routeId).append(';');
		strBuffer.append(stopSeq).append(';');
		strBuffer.append(congestionSize);
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public int getStopSeq() {
		return stopSeq;
	}

	public void setStopSeq(int stopSeq) {
		this.stopSeq = stopSeq;
	}

	public int getCongestionSize() {
		return congestionSize;
	}

	public void setCongestionSize(int congestionSize) {
		this.congestionSize = congestionSize;
	}

	@Override
	public String toString() {
		// Returns only the three request values, in the same order as the wire form, without the
		// base fields.
		return new StringBuilder(String.valueOf(routeId))
				.append(";").append(stopSeq).append(";").append(congestionSize).toString();
	}

}
