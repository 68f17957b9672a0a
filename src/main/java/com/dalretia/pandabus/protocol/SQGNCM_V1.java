/*
 * Asks for the comments of one square after a given comment id, using command 0x3a;
 * protocolToString adds squareId;commentSinceId after the header from protocolToString0.
 */
package com.dalretia.pandabus.protocol;

public class SQGNCM_V1  extends BaseProtocol_V1{

	
	private long commentSinceId;
	private long squareId;
	
	public SQGNCM_V1(String cityCode,long squareId,long commentSinceId,String field0,String field1){
		
		command = 0x3a;
		this.cityCode=cityCode;
		this.commentSinceId=commentSinceId;
		this.squareId=squareId;
		this.field0 = field0;
		this.field1 = field1;
		
	}
	
	
	@Override
	public void protocolToString(StringBuilder strBuffer) {
		
		super.protocolToString0(strBuffer);
		strBuffer.append(squareId).append(';');
		strBuffer.append(commentSinceId);

	}

	@Override
	public String toString() {
		
		// Joins the two ids with a dash, so this text differs from the serialized body.
		return new StringBuilder(String.valueOf(squareId)).append("-")
				.append(commentSinceId).toString();
	}

}
