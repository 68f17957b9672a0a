/*
 * Stores the signed-in user's id, token, name and mobile number in a private SharedPreferences
 * file through static getters and setters. Each setter removes its key when given null or empty
 * text and writes it otherwise. Getters return "" for a missing key, so a cleared value and a
 * value that was never set read the same. The preferences object is created on first use from
 * Session.mContext, so Session.onCreate must have run before any call here.
 */
package com.dalretia.pandabus2.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class UserInfoSharedPref {
	private static final String SharedPreferencesName = "PandabusHF_user";
	private static final String USER_ID = "user_id"; 
	private static final String USER_TOKEN = "user_token"; 
	private static final String USER_NAME="user_name";  // 姓名存储
	private static final String USER_MOBILE = "user_mobile"; // 手机号存储
	/**
	 * Cached after the first getPreferences call and shared by every method; creation is not
	 * synchronized.
	 */
	private static SharedPreferences sharePre;    
	
	public static void setUserName(String userName) {
		if (TextUtils.isEmpty(userName)) {
			// Removal uses apply(), which updates memory at once and writes to disk in the
			// background. Stores use commit(), which writes synchronously on the calling thread.
			// Either way, the next getter sees the new value.
			getPreferences().edit().remove(USER_NAME).apply();
		} else {
			getPreferences().edit().putString(USER_NAME, userName).commit();
		}
	}

	public static String getUserName() {
		return getPreferences().getString(USER_NAME, "");
	}
	
	public static void setUserMobile(String userMobile) {
		if (TextUtils.isEmpty(userMobile)) {
			getPreferences().edit().remove(USER_MOBILE).apply();
		} else {
			getPreferences().edit().putString(USER_MOBILE, userMobile).commit();
		}
	}

	public static String getUserMobile() {
		return getPreferences().getString(USER_MOBILE, "");
	}
	
	
	/**
	 * 储存用户ID
	 * @param userId
	 */
	public static void setUserId(String userId) {
		if (TextUtils.isEmpty(userId)) {
			getPreferences().edit().remove(USER_ID).apply();
		} else {
			getPreferences().edit().putString(USER_ID, userId).commit();
		}
	}
	
	/**
	 * 获取token
	 * @return
	 */
	public static String getUserToken() {
		return getPreferences().getString(USER_TOKEN, "");
	}
	
	/**
	 * 储存用户token
	 * @param token
	 */
	public static void setUserToken(String token) {
		if (TextUtils.isEmpty(token)) {
			getPreferences().edit().remove(USER_TOKEN).apply();
		} else {
			getPreferences().edit().putString(USER_TOKEN, token).commit();
		}
	}
	
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public static String getUserId() {
		return getPreferences().getString(USER_ID, "");
	}

	private static SharedPreferences getPreferences() {
		if (sharePre == null) {
			sharePre = Session.mContext.getSharedPreferences(
					SharedPreferencesName, Context.MODE_PRIVATE);
		}
		return sharePre;
	}
	
	/**
	 * 清除用户信息
	 */
	public static void clearUserInfo() {
		// All four removals go into one editor, so they are saved together in a single apply().
		Editor editor = getPreferences().edit();
		editor.remove(USER_TOKEN);
		editor.remove(USER_ID);
		editor.remove(USER_MOBILE);
		editor.remove(USER_NAME);
		editor.apply();
	}

}
