package com.dalretia.pandabus.protocol;

/**
 * 根据路线ID获取本条路线的首末站点
 */
public class GRRS_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = -6227501307791036923L;

	/**
	 * 路线ID
	 */
	private long routeId;

	public GRRS_V1() {
		super();
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param routeId
	 */
	public GRRS_V1(String cityCode, String field0, String field1,
			long routeId) {
		super();
		// Command 31. GRS_V1 sends the same routeId-only payload under command 7.
		this.setCommand(31);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setRouteId(routeId);
	}



	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// For example, routeId 12 appends "12".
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
