package com.dalretia.pandabus.protocol;

/**
 * 获取服务端相关配置 */ 
public class GSC_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = -7331352576703205165L;
	
	/**
	 * 电话号码
	 */
	private String tel;

	public GSC_V1() {
		super();
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param tel
	 */
	public GSC_V1(String cityCode, String field0, String field1,
			String tel) {
		super();
		this.setCommand(8);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setTel(tel);
	}


	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// The phone string goes out unchanged. No format is checked, and null writes "null".
		strBuffer.append(this.getTel());
	}

	@Override
	public String toString() {
		return null;
	}

	/**
	 * 获取 电话号码
	 * @return tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * 设置 电话号码
	 * @param tel
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

}
