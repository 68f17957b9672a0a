/*
 * Holds a congestion report for one stop of one route, with the city code and two extra fields set
 * through the base class. protocolToString writes the shared header through protocolToString0 and
 * then the body fields.
 */
package com.dalretia.pandabus.protocol;

/**
 * 
 * 上报拥挤度，0x40
 *
 */
public class LCR_V1 extends BaseProtocol_V1{
	
	private long routeId;
	private int stopSeq;
	private int congestionSize;
	public LCR_V1(String cityCode,long routeId,int stopSeq,int congestionSize,String field0,String field1){
		setCommand(0x40);
		this.cityCode=cityCode;
		this.routeId = routeId;
		this.stopSeq = stopSeq;
		this.congestionSize = congestionSize;
		setField0(field0);
		setField1(field1);
	}
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		super.protocolToString0(strBuffer);
		strBuffer.append(routeId).append(';');
		strBuffer.append(stopSeq).append(';');
		// Body order is route, stop, size, with no trailing separator; e.g. route 12, stop 3, size
		// 5 gives 12;3;5 after the header.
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
		
		return new StringBuilder(String.valueOf(routeId)).append(";")
				.append(stopSeq).append(";").append(congestionSize).toString();
	}
	
	

	

	
}
