/*
 * Request object extending BaseSender that holds a city code, user id, user name and access token.
 * It is filled once by the constructor and read through getters, with no setters.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus2.base.BaseSender;

public class Cun extends BaseSender{
	

	public Cun(String cityCode,String userId, String userName, String accessToken) {
		
		this.cityCode = cityCode;
		this.userId = userId;
		this.userName = userName;
		this.accessToken = accessToken;
	}
	
	private String cityCode;
	private String userId;
	private String userName;
	private String accessToken;
	
	
	

	public String getAccessToken() {
		return accessToken;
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

}
