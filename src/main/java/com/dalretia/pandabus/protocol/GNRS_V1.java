package com.dalretia.pandabus.protocol;

/**
 * 发送待查的起点和终点
 */
public class GNRS_V1 extends BaseProtocol_V1 {


	private static final long serialVersionUID = -9171456682970131191L;
	
	/**
	 * 乘车换乘的第一段路线号，如果是直达线路，即没有多趟车换乘的，以此作为直达线路
	 */
	private long firstRouteId;
	
	/**
	 * 第一段路线开始的站点号
	 */
	private long firstStartStopId;
	
	/**
	 * 第一段路线结束的站点号
	 */
	private long firstEndStopId;
	
	/**
	 * 乘车换乘的第二段路线号
	 */
	private long secondRouteId = 0;
	
	/**
	 * 第二段路线开始的站点号
	 */
	private long secondStartStopId;
	
	/**
	 * 第二段路线结束的站点号
	 */
	private long secondEndStopId;

	/**
	 * The field initializer already makes secondRouteId 0, so an object built here serializes as a
	 * single leg until that ID is set.
	 */
	public GNRS_V1() {
		super();
	}
	
	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param firstRouteId
	 * @param firstStartStopId
	 * @param firstEndStopId
	 * @param secondRouteId
	 * @param secondStartStopId
	 * @param secondEndStopId
	 */
	public GNRS_V1(String cityCode, String field0, String field1,
			long firstRouteId, long firstStartStopId, long firstEndStopId,
			long secondRouteId, long secondStartStopId, long secondEndStopId) {
		super();
		// Passing 0 as secondRouteId marks a trip without a transfer, and the second-leg stop IDs
		// are then never written.
		this.setCommand(9);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setFirstRouteId(firstRouteId);
		this.setFirstStartStopId(firstStartStopId);
		this.setFirstEndStopId(firstEndStopId);
		this.setSecondRouteId(secondRouteId);
		this.setSecondStartStopId(secondStartStopId);
		this.setSecondEndStopId(secondEndStopId);
	}


	@Override
	public void protocolToString(StringBuilder strBuffer) {
		// Values within a leg are joined by ':' and legs by ';'. For example, 12, 100 and 205 give
		// "12:100:205". With a second leg of 30, 205 and 310 the result is
		// "12:100:205;30:205:310".
		protocolToString0(strBuffer);
		//如果没有换乘，则第一段就是起点至终点直达，否则是两次换乘中的第一次
		strBuffer.append(this.getFirstRouteId()).append(':').append(this.getFirstStartStopId()).
		append(':').append(this.getFirstEndStopId());
		// Only exactly zero suppresses the second leg. Any other value, negative included, writes
		// it.
		if (this.getSecondRouteId() != 0) {
			//有换乘时追加第二段
			strBuffer.append(';');
			strBuffer.append(this.getSecondRouteId()).append(':').append(this.getSecondStartStopId()).
			append(':').append(this.getSecondEndStopId());
		}
	}

	@Override
	public String toString() {
		return null;
	}

	/**
	 * 获取 乘车换乘的第一段路线号，如果是直达线路，即没有多趟车换乘的，以此作为直达线路
	 * @return firstRouteId
	 */
	public long getFirstRouteId() {
		return firstRouteId;
	}

	/**
	 * 设置 乘车换乘的第一段路线号，如果是直达线路，即没有多趟车换乘的，以此作为直达线路
	 * @param firstRouteId
	 */
	public void setFirstRouteId(long firstRouteId) {
		this.firstRouteId = firstRouteId;
	}

	/**
	 * 获取 第一段路线开始的站点号
	 * @return firstStartStopId
	 */
	public long getFirstStartStopId() {
		return firstStartStopId;
	}

	/**
	 * 设置 第一段路线开始的站点号
	 * @param firstStartStopId
	 */
	public void setFirstStartStopId(long firstStartStopId) {
		this.firstStartStopId = firstStartStopId;
	}

	/**
	 * 获取 第一段路线结束的站点号
	 * @return firstEndStopId
	 */
	public long getFirstEndStopId() {
		return firstEndStopId;
	}

	/**
	 * 设置 第一段路线结束的站点号
	 * @param firstEndStopId
	 */
	public void setFirstEndStopId(long firstEndStopId) {
		this.firstEndStopId = firstEndStopId;
	}

	/**
	 * 获取 乘车换乘的第二段路线号
	 * @return secondRouteId
	 */
	public long getSecondRouteId() {
		return secondRouteId;
	}

	/**
	 * 设置 乘车换乘的第二段路线号
	 * @param secondRouteId
	 */
	public void setSecondRouteId(long secondRouteId) {
		this.secondRouteId = secondRouteId;
	}

	/**
	 * 获取 第二段路线开始的站点号
	 * @return secondStartStopId
	 */
	public long getSecondStartStopId() {
		return secondStartStopId;
	}

	/**
	 * 设置 第二段路线开始的站点号
	 * @param secondStartStopId
	 */
	public void setSecondStartStopId(long secondStartStopId) {
		this.secondStartStopId = secondStartStopId;
	}

	/**
	 * 获取 第二段路线结束的站点号
	 * @return secondEndStopId
	 */
	public long getSecondEndStopId() {
		return secondEndStopId;
	}

	/**
	 * 设置 第二段路线结束的站点号
	 * @param secondEndStopId
	 */
	public void setSecondEndStopId(long secondEndStopId) {
		this.secondEndStopId = secondEndStopId;
	}



	

}
