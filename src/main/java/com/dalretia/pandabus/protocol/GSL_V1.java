package com.dalretia.pandabus.protocol;

/**
 * 根据关键字搜索获取站点
 *
 */
public class GSL_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = -8394292669923411100L;
	
	/**
	 * 搜索关键字
	 */
	private String key;

	public GSL_V1() {
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param key
	 */
	public GSL_V1(String cityCode, String field0, String field1,
			String key) {
		super();
		
		this.setCommand(4);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setKey(key);
	}


	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);
		// The search text is appended as given. An empty key adds nothing, null adds "null", and
		// nothing escapes ';'.
		strBuffer.append(this.getKey());
	}

	@Override
	public String toString() {
		return null;
	}

	/**
	 * 获取 搜索关键字
	 * @return key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * 设置 搜索关键字
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

}
