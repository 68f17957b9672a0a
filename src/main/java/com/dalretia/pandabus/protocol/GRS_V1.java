package com.dalretia.pandabus.protocol;

/**
 * 根据路线号获取路线上的站点
 *
 */
public class GRS_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = -6227501307791036923L;
	
	/**
	 * 路线ID
	 */
	private long routeId;

	public GRS_V1() {
		super();
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param routeId
	 */
	public GRS_V1(String cityCode, String field0, String field1,
			long routeId) {
		super();
		// Command 7. This is the same payload layout as GRRS_V1, which uses command 31.
		this.setCommand(7);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setRouteId(routeId);
	}


    /**
     * 将协议字段值串接到协议字符串构造器的尾部
     */
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// A routeId of 0 or below is not rejected and is written as its digits.
		strBuffer.append(this.getRouteId());
	}

	@Override
	public String toString() {
		return null;
	}

	/**
	 * 获取 路线ID
	 * @return routeId
	 */
	public long getRouteId() {
		return routeId;
	}

	/**
	 * 设置 路线ID
	 * @param routeId
	 */
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}



}
