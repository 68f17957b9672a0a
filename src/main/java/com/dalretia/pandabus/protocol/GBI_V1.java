/*
 * Builds a command-32 request that appends one integer after the base-class prefix.
 */
package com.dalretia.pandabus.protocol;

public class GBI_V1 extends BaseProtocol_V1 {

	private int number;
	
	public GBI_V1(int num, String cityCode, String field0,String field1){
		this.command = 32;
		this.cityCode = cityCode;
		this.number = num;
		this.field0 = field0;
		this.field1 = field1;
	}
	
	
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		strBuffer.append(number);
	}

	
	@Override
	public String toString(){
		// Joins the city code and the number with a semicolon; a null city code prints as "null".
		return new StringBuilder(String.valueOf(this.cityCode))
		.append(";").append(this.number).toString();
	}
}
