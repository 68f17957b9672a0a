/*
 * BaseSender subclass carrying seven strings: city code, user name, password, tel, email, image
 * address and validate code. The constructor takes them in that order and stores each one
 * unchanged. Because all seven are Strings, swapping two arguments still compiles, so callers must
 * keep the order exactly. Getters return the values, and there are no setters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Ur extends BaseSender {

	private String cityCode;
	private String userName;
	private String password;
	private String tel;
	private String email;
	private String imageAddress;
	private String validateCode;

	public Ur(String _cityCode, String _userName, String _password,
			String _tel, String _email, String _imageAddress,
			String _validateCode) {
		cityCode = _cityCode;
		userName = _userName;
		password = _password;
		tel = _tel;
		email = _email;
		imageAddress = _imageAddress;
		validateCode = _validateCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getEmail() {
		return email;
	}

	public String getImageAddress() {
		return imageAddress;
	}

	public String getPassword() {
		return password;
	}

	public String getTel() {
		return tel;
	}

	public String getUserName() {
		return userName;
	}

	public String getValidateCode() {
		return validateCode;
	}

}
