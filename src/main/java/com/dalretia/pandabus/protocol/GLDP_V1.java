package com.dalretia.pandabus.protocol;

/**
 * 客户端获取路线的详细信息，包括了路线ID，路线名称，路线当前站点之前的详细信息，以及路线方向的标识串。</br>
 */
public class GLDP_V1 extends BaseProtocol_V1 {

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

	public GLDP_V1() {
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param routeId
	 * @param stopId
	 * @param stopSequence
	 */
	public GLDP_V1(String cityCode, String field0, String field1,
			long routeId, long stopId, int stopSequence) {
		super();
		// Command 93. GULDP_V1 writes the same payload layout under command 94, so in the shown
		// code only the command number differs.
		this.setCommand(93);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setRouteId(routeId);
		// These two are assigned directly, not through their setters, so logic added to those
		// setters is skipped here.
		this.stopId = stopId;
		this.stopSequence = stopSequence;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// The payload is routeId;stopId;stopSequence. For example, 12, 3401 and 7 give
		// "12;3401;7".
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
