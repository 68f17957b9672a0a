/*
 * BaseSender subclass carrying five strings: city code, user id, user name, email and portrait
 * URL. The constructor first calls the no-argument BaseSender constructor and then stores each
 * argument exactly as given, nulls included. The getters return the values without any checks.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Our extends BaseSender {

	private String cityCode;
	private String userId;
	private String userName;
	private String email;
	private String portraitUrl;

	public Our(String cityCode, String userId, String userName, String email,
			String portraitUrl) {
		super();
		this.cityCode = cityCode;
		this.userId = userId;
		this.userName = userName;
		this.email = email;
		this.portraitUrl = portraitUrl;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

}
