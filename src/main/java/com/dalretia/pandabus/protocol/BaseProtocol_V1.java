package com.dalretia.pandabus.protocol;

import java.io.Serializable;

/**
 * Base of every request. The body starts with the header
 * command;timestamp;cityCode;field0;field1; and each subclass appends its payload.
 */
public abstract class BaseProtocol_V1 implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int command;
	protected String cityCode;
	protected long timestamp;
	protected String field0;
	protected String field1;

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setField0(String field0) {
		this.field0 = field0;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public abstract void protocolToString(StringBuilder strBuffer);

	/**
	 * Writes the five header fields, each followed by ';'. A null text is written empty.
	 */
	protected void protocolToString0(StringBuilder strBuffer) {
		timestamp = System.currentTimeMillis();
		strBuffer.append(command).append(';').append(timestamp).append(';');
		strBuffer.append(cityCode == null ? "" : cityCode).append(';');
		strBuffer.append(field0 == null ? "" : field0).append(';');
		strBuffer.append(field1 == null ? "" : field1).append(';');
	}
}
