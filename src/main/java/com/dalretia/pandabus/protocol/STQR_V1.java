/*
 * Builds the queue report request: the constructor fixes the command and stores the city, route,
 * stop and count, and protocolToString puts them after the shared header from protocolToString0.
 */
package com.dalretia.pandabus.protocol;

/**
 * 报人数队列，0x3e命令
 * <br>参数，线路id，站点序号，人数
 *
 */
public class STQR_V1 extends BaseProtocol_V1 {
	private long routeId;
	private int stopSeq;
	private int queueSize;
	public STQR_V1(String cityCode,long routeId,int stopSeq,int queueSize,String field0,String field1){
		setCommand(0x3e);
		this.cityCode=cityCode;
		this.routeId = routeId;
		this.stopSeq = stopSeq;
		this.queueSize = queueSize;
		setField0(field0);
		setField1(field1);
	}
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		super.protocolToString0(strBuffer);
		strBuffer.append(routeId).append(';');
		strBuffer.append(stopSeq).append(';');
		// No separator follows the last value; e.g. route 8, stop 2 and 15 people give 8;2;15.
		strBuffer.append(queueSize);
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
	public int getQueueSize() {
		return queueSize;
	}
	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}
	@Override
	public String toString() {
		// Same body as protocolToString, but without the header.
		return new StringBuilder(String.valueOf(routeId)).append(";")
				.append(stopSeq).append(";").append(queueSize).toString();
	}
	
}
