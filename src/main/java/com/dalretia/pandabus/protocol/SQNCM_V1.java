/*
 * Carries new comment text for a square under command 0x39; protocolToString writes the shared
 * header through protocolToString0, then squareId, a semicolon and the content.
 */
package com.dalretia.pandabus.protocol;

public class SQNCM_V1 extends BaseProtocol_V1{

		
	private long squareId;

	private String content;
	
	public SQNCM_V1(String cityCode,long squareId,String content,String field0,String field1){
		this.cityCode=cityCode;
		command = 0x39;
		this.squareId=squareId;

		this.content=content;
		this.field0 = field0;
		this.field1 = field1;
		
	}
	
	
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		
		super.protocolToString0(strBuffer);
		strBuffer.append(squareId).append(';');
		// Content is last and is added as it is; a null content appends the text null.
		strBuffer.append(content);
	}


	@Override
	public String toString() {
		
		return new StringBuilder(String.valueOf(squareId)).append(";")
				.append(content).toString();
	}


	public long getSquareId() {
		return squareId;
	}


	public void setSquareId(long squareId) {
		this.squareId = squareId;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}
	
}
