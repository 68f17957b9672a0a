/*
 * Data holder for a bound outside account: its account type, access token, user id, user name and
 * expiry time. It only stores and returns these values. Nothing here checks whether the token has
 * expired.
 */
package com.dalretia.pandabus2.vo;

import com.dalretia.pandabus2.app.AccessTokenKeeper;

/**
 * A third-party account bound to the user.
 */
public class OutBinder {
	private AccessTokenKeeper.ACCOUNT_TYPE type;
	private String accessToken;
	private String userId;
	private long expirationDate;
	private String userName;

	public AccessTokenKeeper.ACCOUNT_TYPE getType() {
		return type;
	}

	public void setType(AccessTokenKeeper.ACCOUNT_TYPE type) {
		this.type = type;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
