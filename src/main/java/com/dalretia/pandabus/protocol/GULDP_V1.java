package com.dalretia.pandabus.protocol;

/**
 * 客户端获取路线的详细信息，包括了路线ID，路线名称，路线当前站点之前的详细信息，以及路线方向的标识串。</br>
 */
public class GULDP_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 5358679957630808828L;
	
	/**
	 * 路线ID
	 */
	private long routeId;
	
	/**
	 * 站点ID
	 */
	private long stopId;
	
	/**
	 * 站点序列号
	 */
	private int stopSequence;

	public GULDP_V1() {
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param routeId
	 * @param stopId
	 * @param stopSequence
	 */
	public GULDP_V1(String cityCode, String field0, String field1,
			long routeId, long stopId, int stopSequence) {
		super();
		// Command 94. The payload is the same routeId;stopId;stopSequence as GLDP_V1, which uses
		// 93.
		this.setCommand(94);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setRouteId(routeId);
		// These two are assigned directly, so any logic added to their setters does not run here.
		this.stopId = stopId;
		this.stopSequence = stopSequence;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// For example, routeId 12, stopId 3401 and stopSequence 7 give "12;3401;7", with no
		// separator after the last value.
		strBuffer.append(this.routeId).append(';');
		strBuffer.append(this.stopId).append(';');
		strBuffer.append(this.stopSequence);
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

	
	/**
	 * 获取 站点ID
	 * @return stopId
	 */
	public long getStopId() {
		return stopId;
	}

	/**
	 * 设置 站点ID
	 * @param stopId
	 */
	public void setStopId(long stopId) {
		this.stopId = stopId;
	}

	/**
	 * 获取 站点序列号
	 * @return stopSequence
	 */
	public int getStopSequence() {
		return stopSequence;
	}

	/**
	 * 设置 站点序列号
	 * @param stopSequence
	 */
	public void setStopSequence(int stopSequence) {
		this.stopSequence = stopSequence;
	}

}
