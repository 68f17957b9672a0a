/*
 * Holds a user account parsed from a login or registration reply: the result word always, and the
 * seven account fields only when the reply has more than that one field. The empty constructor and
 * the setters let the app build or change a record itself.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

public class PersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String result;
	private String userId;
	private String userName;
	private String tel;
	private String email;
	private String portraitUrl;
	private String accessToken;
	private long expirationDate;

	public PersonInfo() {
	}

	/**
	 * Parses result[;userId;userName;tel;email;portraitUrl;accessToken;expirationDate].
	 */
	public PersonInfo(String reply) {
		// The -1 limit keeps empty fields so positions stay fixed, e.g. an empty email still
		// leaves f[4] = ""; a reply of two to seven fields reads past the end of the array.
		String[] f = reply.split(";", -1);
		result = f[0];
		// A one-field reply leaves every user field null and expirationDate 0.
		if (f.length > 1) {
			userId = f[1];
			userName = f[2];
			tel = f[3];
			email = f[4];
			portraitUrl = f[5];
			accessToken = f[6];
			// An empty or non-numeric expiration field throws NumberFormatException.
			expirationDate = Long.parseLong(f[7]);
		}
	}

	public String getResult() {
		return result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}
}
