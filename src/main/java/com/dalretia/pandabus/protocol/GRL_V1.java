/*
 * Builds a command-5 route search request holding one keyword, which is appended after the
 * base-class prefix.
 */
package com.dalretia.pandabus.protocol;

/**
 * 依据路线名称或者路线关键字获取路线
 *
 */
public class GRL_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 6463186378062043948L;
	
	/**
	 * 路线关键字
	 */
	private String routeKeyword;

	/**
	 * The no-argument constructor leaves the keyword null until setRouteKeyword is called.
	 */
	public GRL_V1() {
		super();
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param routeKeyword
	 */
	public GRL_V1(String cityCode, String field0, String field1,
			String routeKeyword) {
		super();
		
		this.setCommand(5);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setRouteKeyword(routeKeyword);
	}


	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// The keyword is written unchanged with no separator after it, and a null keyword appears
		// as "null".
		strBuffer.append(this.getRouteKeyword());
	}

	@Override
	public String toString() {
		return null;
	}

	/**
	 * 获取 路线关键字
	 * @return routeKeyword
	 */
	public String getRouteKeyword() {
		return routeKeyword;
	}

	/**
	 * 设置 路线关键字
	 * @param routeKeyword
	 */
	public void setRouteKeyword(String routeKeyword) {
		this.routeKeyword = routeKeyword;
	}



}
