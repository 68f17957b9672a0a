package com.dalretia.pandabus.protocol;

/**
 * 发送积分兑换申请
 *
 */
public class EXCSCORE_V1 extends BaseProtocol_V1 {

	private static final long serialVersionUID = -8259816871383516466L;
	
	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 兑换码
	 */
	private String exchangeCode;
	
	/**
	 * 兑换积分
	 */
	private int subScore;

	/**
	 * 兑换券发送到的手机号
	 */
	private String mobile;
	
	/**
	 * Unlike the other constructor, this one sets no command and no fields.
	 */
	public EXCSCORE_V1() {
		super();
	}

	/**
	 * @param cityCode
	 * @param field0
	 * @param field1
	 * @param userId
	 * @param exchangeCode
	 * @param subScore
	 * @param mobile
	 */
	public EXCSCORE_V1(String cityCode, String field0, String field1,
			String userId, String exchangeCode, int subScore, String mobile) {
		super();
		this.setCommand(71);
		this.setCityCode(cityCode);
		this.setField0(field0);
		this.setField1(field1);
		this.setUserId(userId);
		this.setExchangeCode(exchangeCode);
		this.setSubScore(subScore);
		this.setMobile(mobile);
	}



	@Override
	public void protocolToString(StringBuilder strBuffer) {
		protocolToString0(strBuffer);

		// There are four payload values in fixed order userId;exchangeCode;subScore;mobile, with
		// no trailing ';'. For example, "u1", "c9", 100 and "m" give "u1;c9;100;m". A null string
		// writes "null", nothing escapes ';', and subScore is not checked for sign or range.
		strBuffer.append(this.getUserId()).append(';');
		strBuffer.append(this.getExchangeCode()).append(';');
		strBuffer.append(this.getSubScore()).append(';');
		strBuffer.append(this.getMobile());
		
	}

	/**
	 * 获取 用户ID
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置 用户ID
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取 兑换码
	 * @return exchangeCode
	 */
	public String getExchangeCode() {
		return exchangeCode;
	}

	/**
	 * 设置 兑换码
	 * @param exchangeCode
	 */
	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	/**
	 * 获取 兑换积分
	 * @return subScore
	 */
	public int getSubScore() {
		return subScore;
	}

	/**
	 * 设置 兑换积分
	 * @param subScore
	 */
	public void setSubScore(int subScore) {
		this.subScore = subScore;
	}

	
	/**
	 * 获取 兑换券发送到的手机号
	 * @return mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * 设置 兑换券发送到的手机号
	 * @param mobile
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		return null;
	}


}
