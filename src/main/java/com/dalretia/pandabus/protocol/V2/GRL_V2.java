/*
 * Builds a route keyword search request, command 0x5b, whose body after the shared header is only
 * the keyword.
 */
package com.dalretia.pandabus.protocol.V2;

import com.dalretia.pandabus.protocol.BaseProtocol_V1;

/**
 * 关键字查询
 *
 */
public class GRL_V2 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 6463186378062043948L;

	private String routeKeyword;
	
	/**
	 * Sets no command and no fields; anything the setters do not fill stays at its default when
	 * protocolToString runs.
	 */
	public GRL_V2(){
		
	}
	public GRL_V2(String cityCode,String field0,String field1,String routeKeyword){
		setCommand(0x5b);
		setCityCode(cityCode);
		setField0(field0);
		setField1(field1);
		setRouteKeyword(routeKeyword);
	}
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// A null keyword is appended as the text null.
		strBuffer.append(getRouteKeyword());
	}

	public String getRouteKeyword() {
		return routeKeyword;
	}
	public void setRouteKeyword(String routeKeyword) {
		this.routeKeyword = routeKeyword;
	}
	@Override
	public String toString() {

		return null;
	}

}
