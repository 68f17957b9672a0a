/*
 * BaseSender subclass holding a city code, a tel string and a password string. Each is stored
 * exactly as passed to the constructor and is read through getters, with no setters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Ul extends BaseSender {

	private String cityCode;
	private String tel;
	private String password;

	public Ul(String _cityCode, String _tel, String _password) {
		cityCode = _cityCode;
		tel = _tel;
		password = _password;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getPassword() {
		return password;
	}

	public String getTel() {
		return tel;
	}

}
