/*
 * Builds a command-29 request for one route ID. protocolToString appends the ID to the base-class
 * prefix, and toString lists labelled values.
 */
package com.dalretia.pandabus.protocol;

public class GURLD_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = -8596907846305538513L;
	
	/**
	 * 路线ID
	 */
	private long routeId;

	/**
	 * Without arguments the route ID stays 0 until setRouteId is called.
	 */
	public GURLD_V1() {
		super();
	}
	
	public GURLD_V1(String cityCode, String field0, String field1, long routeId) {
		super();
		this.setCommand(29);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setRouteId(routeId);
	}


	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		strBuffer.append(this.getRouteId());
	}

	
	
	/**
	 * 获取路线ID
	 * @return routeId
	 */
	public long getRouteId() {
		return routeId;
	}



	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Labels the command, city code, timestamp and route ID, each ending with a semicolon;
		// field0 and field1 are omitted.
		sb.append("protocol:").append(this.command).append(';');
		sb.append("cityCode:").append(this.cityCode).append(';');
		sb.append("timestamp:").append(this.timestamp).append(';');
		sb.append("routeId:").append(this.routeId).append(';');
		
		return sb.toString();
	}
	
	

}
