/*
 * BaseSender subclass holding a city code, a user id and an access token. The constructor stores
 * them as given, nothing in the class changes them later, and getters return them.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Ulo extends BaseSender {

	private String cityCode;
	private String userId;
	private String accessToken;

	public Ulo(String _cityCode, String _userId, String _accessToken) {
		cityCode = _cityCode;
		userId = _userId;
		accessToken = _accessToken;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserId() {
		return userId;
	}

}
