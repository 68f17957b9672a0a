/*
 * Builds a command-92 request for one route ID, appended after the base-class prefix.
 */
package com.dalretia.pandabus.protocol;

/**
 * 获取指定路线的路线图数据
 *
 */
public class GS_V1  extends BaseProtocol_V1 {

	private static final long serialVersionUID = -2016520267428843304L;
	
	/**
	 * 路线ID
	 */
	private long routeId;
	
	/**
	 * There is no no-argument constructor, so every instance gets its command set here.
	 */
	public GS_V1(String cityCode,String field0, String field1, long routeID){
		this.setCommand(92);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.routeId = routeID;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		strBuffer.append(routeId);
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	
	@Override
	public String toString() {
		// Prints just the route ID, so route 15 gives "15".
		return new StringBuilder(String.valueOf(this.routeId)).toString();
	}

}
