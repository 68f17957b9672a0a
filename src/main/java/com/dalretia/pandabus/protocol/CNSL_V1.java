/*
 * Builds a command-46 paging request: the offset and the maximum record count are appended to the
 * base-class prefix, and toString lists labelled values.
 */
package com.dalretia.pandabus.protocol;

/**
 * 客户端需要获取公交卡相关信息
 */
public class CNSL_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = 1L;
	private int start;
	private int limit;
	 
	public CNSL_V1(){
		
	}
	
	/**
	 * start : 公交系列的offset
	 * limit : 公交系列的最大显示记录数
	 * @param start
	 * @param limit
	 */
	public CNSL_V1(String cityCode,int start, int limit, String sign, String sign2) {
		super();
		
		this.setCommand(46);
		this.setCityCode(cityCode);
		this.setField0(sign);
		this.setField1(sign2);
		// Start and limit are stored unchecked, so negative or zero values pass straight through
		// to the wire form.
		this.setStart(start);
		this.setLimit(limit);
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// The offset comes before the limit, with one semicolon between and none after, so start
		// 20 and limit 10 append "20;10".
		strBuffer.append(this.getStart()).append(';').append(this.getLimit());
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each labelled pair ends with a semicolon, the last one included; field0 and field1 are
		// not printed.
		sb.append("protocol:").append(this.command).append(';');
		sb.append("cityCode:").append(this.cityCode).append(';');
		sb.append("timestamp:").append(this.timestamp).append(';');
		sb.append("start:").append(this.start).append(';');
		sb.append("limit:").append(this.limit).append(';');
		
		return sb.toString();
	}

}
