/*
 * Builds the 0x41 request for a route segment: a city code, a route id and the first and last stop
 * sequence, plus the two extra fields handed to the base setters. protocolToString lets
 * protocolToString0 write the shared header first, then adds the three numbers joined by
 * semicolons, with none at the end.
 */
package com.dalretia.pandabus.protocol;

/**
 * load congestion again
 */
public class LCG_V1 extends BaseProtocol_V1{

	private long routeId;
	private int stopStartSeq;
	private int stopEndSeq;
	
	public LCG_V1(String cityCode,long routeId,int stopStartSeq,int stopEndSeq,String field0,String field1){
		setCommand(0x41);
		this.cityCode=cityCode;
		this.routeId=routeId;
		this.stopStartSeq=stopStartSeq;
		this.stopEndSeq = stopEndSeq;
		setField0(field0);
		setField1(field1);
	}
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		super.protocolToString0(strBuffer);
		strBuffer.append(routeId).append(';');
		strBuffer.append(stopStartSeq).append(';');
		strBuffer.append(stopEndSeq);
	}
	

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public int getStopStartSeq() {
		return stopStartSeq;
	}

	public void setStopStartSeq(int stopStartSeq) {
		this.stopStartSeq = stopStartSeq;
	}

	public int getStopEndSeq() {
		return stopEndSeq;
	}

	public void setStopEndSeq(int stopEndSeq) {
		this.stopEndSeq = stopEndSeq;
	}

	@Override
	public String toString() {
		
		// Only the three numbers, without the header, e.g. 12;3;9.
		return new StringBuilder(String.valueOf(routeId)).append(";")
				.append(stopStartSeq).append(";").append(stopEndSeq).toString();
	}
}
