/*
 * Builds a command-47 request for a single series ID. protocolToString appends the ID after the
 * base-class prefix, and toString gives a labelled summary.
 */
package com.dalretia.pandabus.protocol;

public class CNIL_V1 extends  BaseProtocol_V1 {
	
	private static final long serialVersionUID = 1L;
	private String series_id; //系列编号
	
	public CNIL_V1(){
		
	}
	
	public CNIL_V1(String cityCode,String series_id, String sign, String sign2) {
		super();
		
		this.setCommand(47);
		this.setCityCode(cityCode);
		this.setField0(sign);
		this.setField1(sign2);
		this.setSeries_id(series_id);
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);

		// The series ID is appended as-is, and a null ID is written as the text "null".
		strBuffer.append(this.getSeries_id());
	}

	public String getSeries_id() {
		return series_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Labels the command, city code, timestamp and series ID, each followed by a semicolon;
		// field0 and field1 are left out.
		sb.append("protocol:").append(this.command).append(';');
		sb.append("cityCode:").append(this.cityCode).append(';');
		sb.append("timestamp:").append(this.timestamp).append(';');
		sb.append("series_id:").append(this.series_id).append(';');
		
		
		return sb.toString();
	}

}
