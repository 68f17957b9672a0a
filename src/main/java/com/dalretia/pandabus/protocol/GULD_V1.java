package com.dalretia.pandabus.protocol;

/**
 * 途中提醒。
 */
@Deprecated
public class GULD_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 8260781388807918942L;
	
	/**
	 * 路线号
	 */
	private long routeId;
	
	/**
	 * 当前站点的ID
	 */
	private long stopId;
	
	/**
	 * 当前站点的序号
	 */
	private int stopSequence;

	public GULD_V1() {
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param routeId
	 * @param stopId
	 * @param stopSequence
	 */
	public GULD_V1(String cityCode, String field0, String field1,long routeId, long stopId, int stopSequence) {
		super();
		// Command 28. The payload order matches GLDP_V1 and GULDP_V1, but here every field goes
		// through its setter.
		this.setCommand(28);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setRouteId(routeId);
		this.setStopId(stopId);
		this.setStopSequence(stopSequence);
	}
	
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// For example, routeId 12, stopId 3401 and stopSequence 7 write "12;3401;7".
		strBuffer.append(this.getRouteId()).append(';').append(this.getStopId()).append(';').append(this.getStopSequence());
		
	}
	
	/**
	 * 获取 路线号
	 * @return routeId
	 */
	public long getRouteId() {
		return routeId;
	}

	/**
	 * 设置 路线号
	 * @param routeId
	 */
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	/**
	 * 获取 当前站点的ID
	 * @return stopId
	 */
	public long getStopId() {
		return stopId;
	}

	/**
	 * 设置 当前站点的ID
	 * @param stopId
	 */
	public void setStopId(long stopId) {
		this.stopId = stopId;
	}

	
	/**
	 * 获取 当前站点的序号
	 * @return stopSequence
	 */
	public int getStopSequence() {
		return stopSequence;
	}

	/**
	 * 设置 当前站点的序号
	 * @param stopSequence
	 */
	public void setStopSequence(int stopSequence) {
		this.stopSequence = stopSequence;
	}

	@Override
	public String toString() {
		
		// This debug text lists command, cityCode and timestamp before the three payload values,
		// each labeled and ending in ';'.
		StringBuilder sb = new StringBuilder();
		sb.append("protocol:").append(this.command).append(';');
		sb.append("cityCode:").append(this.cityCode).append(';');
		sb.append("timestamp:").append(this.timestamp).append(';');
		sb.append("routeId:").append(this.routeId).append(';');
		sb.append("stopId:").append(this.stopId).append(';');
		sb.append("stopSequence:").append(this.stopSequence).append(';');
		
		return sb.toString();
	}



}
