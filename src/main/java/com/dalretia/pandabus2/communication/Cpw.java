/*
 * Holds the data for a password change: city code, user id, old and new password, and an access
 * token. All are fixed at construction and exposed only through getters.
 */
package com.dalretia.pandabus2.communication;

public class Cpw{
	
	/**
	 * Unlike the other request classes in this package, Cpw does not extend BaseSender.
	 */
	public Cpw(String cityCode,String userId, String oldPassword, String newPassword, String accessToken) {
		
		this.cityCode = cityCode;
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.accessToken = accessToken;
	}

	private String cityCode;
	private String newPassword;
	private String oldPassword;
	private String userId;
	private String accessToken;
	

	public String getCityCode() {
		return this.cityCode;
	}

	public String getNewPassword() {
		return this.newPassword;
	}

	public String getOldPassword(){
		return this.oldPassword;
	}
	
	public String getUserId(){
		return this.userId;
	}

	public String getAccessToken() {
		return accessToken;
	}
	
	
}
