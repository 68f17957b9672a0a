/*
 * Builds a command-11 request that carries a stop name, appended after the base-class prefix.
 */
package com.dalretia.pandabus.protocol;

/**
 * 获取经过某一站点的所有的路线
 *
 */
public class GSRL_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 6784807465095811630L;
	
	/**
	 * 站点名称
	 */
	private String stopName;

	/**
	 * The no-argument constructor leaves the stop name null until setStopName is called.
	 */
	public GSRL_V1() {
		super();
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param stopName
	 */
	public GSRL_V1(String cityCode, String field0, String field1,String stopName) {
		super();
		
		this.setCommand(11);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setStopName(stopName);
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		this.protocolToString0(strBuffer);
		// The stop name is the last element and has no trailing separator; null is written as
		// "null".
		strBuffer.append(this.getStopName());
	}

	@Override
	public String toString() {
		return null;
	}

	/**
	 * 获取 站点名称
	 * @return stopName
	 */
	public String getStopName() {
		return stopName;
	}

	/**
	 * 设置 站点名称
	 * @param stopName
	 */
	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

}
