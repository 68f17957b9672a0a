/*
 * Request object extending BaseSender that holds a city code, a tel number, a new password and a
 * validate code. All four are fixed in the constructor and exposed through getters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Gpw  extends BaseSender{
	
	public Gpw(String cityCode, String tel, String newPassword,String validateCode) {
		super();
		this.cityCode = cityCode;
		this.tel = tel;
		this.newPassword = newPassword;
		this.validateCode = validateCode;
	}
	
	private String cityCode;
	private String tel;
	private String newPassword;
	private String validateCode;
	

	public String getCityCode() {
		return cityCode;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public String getTel() {
		return tel;
	}

	public String getValidateCode() {
		return validateCode;
	}

	

}
