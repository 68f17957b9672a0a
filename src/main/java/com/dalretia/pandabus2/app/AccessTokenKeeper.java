/*
 * Persists login state in the "pandabus_login" preferences file. Third-party account bindings are
 * stored under keys made of the account type string plus a suffix. The app's own user profile uses
 * fixed keys in the same file. readOutBinder and readPersonInfo treat a missing or empty user id
 * as "nothing stored" and return null. getBindings builds on readOutBinder, and clear wipes
 * bindings and profile together.
 */
package com.dalretia.pandabus2.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretia.pandabus.protocol.vo.PersonInfo;
import com.dalretia.pandabus2.utils.Utils;
import com.dalretia.pandabus2.vo.OutBinder;

import java.util.ArrayList;
import java.util.List;

public class AccessTokenKeeper {
	/**
	 * Every method opens this one file, so the binding keys and the profile keys share a single
	 * namespace.
	 */
	private static final String PREFERENCES_NAME = "pandabus_login";

	/**
	 * The value() strings are key prefixes: QQ stores "qq_Token", "qq_UserId", "qq_ExpiresTime"
	 * and "qq_UserName". Changing a string leaves data saved under the old prefix unreadable.
	 */
	public enum ACCOUNT_TYPE {
		SINA_WEIBO("sina"), QQ("qq"), PANDABUS("pandabus"), RENREN(
				"renren"), ALL("ALL");

		private String type;

		ACCOUNT_TYPE(String type) {
			this.type = type;
		}

		public String value() {
			return type;
		}
	}

	/**
	 * Writes four entries under the binder type's prefix and commits synchronously. Saving again
	 * for the same type overwrites them. binder.getType() must be non-null, or the key lookup
	 * throws.
	 */
	public static void keepOutBinder(Context ctx, OutBinder binder) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		String key = binder.getType().value();
		editor.putString(new StringBuilder(key).append("_Token").toString(),
				binder.getAccessToken());
		editor.putString(new StringBuilder(key).append("_UserId").toString(), binder.getUserId());
		editor.putLong(new StringBuilder(key).append("_ExpiresTime").toString(),
				binder.getExpirationDate());
		editor.putString(new StringBuilder(key).append("_UserName").toString(),
				binder.getUserName());
		editor.commit();
	}

	/**
	 * Removes only the four keys for this type; other bindings and the profile stay.
	 */
	public static void removeOutBinder(Context ctx, ACCOUNT_TYPE type) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		String key = type.value();
		editor.remove(new StringBuilder(key).append("_Token").toString());
		editor.remove(new StringBuilder(key).append("_UserId").toString());
		editor.remove(new StringBuilder(key).append("_ExpiresTime").toString());
		editor.remove(new StringBuilder(key).append("_UserName").toString());
		editor.commit();
	}

	/**
	 * Presence is decided by the user id alone. If "<prefix>_UserId" is missing or "", null is
	 * returned even if a token exists. Otherwise a missing name or token reads as "" and a missing
	 * expiry as 0.
	 */
	public static OutBinder readOutBinder(Context ctx, ACCOUNT_TYPE type) {
		OutBinder binder = null;
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		String key = type.value();
		String userId = pref.getString(new StringBuilder(key).append("_UserId")
				.toString(), "");
		if (!"".equals(userId)) {
			binder = new OutBinder();
			binder.setType(type);
			binder.setUserId(userId);
			binder.setUserName(pref.getString(
					new StringBuilder(key).append("_UserName").toString(), ""));
			binder.setAccessToken(pref.getString(
					new StringBuilder(key).append("_Token").toString(), ""));
			binder.setExpirationDate(pref.getLong(
					new StringBuilder(key).append("_ExpiresTime").toString(), 0));
		}
		return binder;
	}

	public static List<OutBinder> getBindings(Context context) {
		List<OutBinder> outBinders = new ArrayList<OutBinder>();
		// values() includes ALL, so a binding saved under ALL is returned as well, in declaration
		// order.
		ACCOUNT_TYPE types[] = ACCOUNT_TYPE.values();
		for (ACCOUNT_TYPE type : types) {
			OutBinder outBinder = AccessTokenKeeper.readOutBinder(context, type);
			if (outBinder != null) {
				outBinders.add(outBinder);
			}
		}
		return outBinders;
	}

	/**
	 * Profile keys carry no prefix, so "Token" here does not clash with a binding's "qq_Token".
	 */
	public static void keepUserInfo(Context ctx, PersonInfo info) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("UserId", info.getUserId());
		editor.putString("UserName", info.getUserName());
		editor.putString("Tel", info.getTel());
		editor.putString("PortraitUrl", info.getPortraitUrl());
		editor.putString("Token", info.getAccessToken());
		editor.putLong("ExpirationDate", info.getExpirationDate());
		editor.putString("Email", info.getEmail());
		editor.commit();
	}

	public static void clear(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static String readUserName(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// Returns "" rather than null when no name is stored.
		return pref.getString("UserName", "");
	}

	public static PersonInfo readPersonInfo(Context ctx) {
		PersonInfo info = null;
		SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// As with bindings, an empty or missing "UserId" means no profile and a null result.
		String userId = pref.getString("UserId", "");
		if (!"".equals(userId)) {
			info = new PersonInfo();
			info.setUserId(userId);
			info.setUserName(pref.getString("UserName", ""));
			info.setTel(pref.getString("Tel", ""));
			info.setPortraitUrl(pref.getString("PortraitUrl", ""));
			info.setAccessToken(pref.getString("Token", ""));
			info.setExpirationDate(pref.getLong("ExpirationDate", 0));
			info.setEmail(pref.getString("Email", ""));
		}
		return info;
	}

	/**
	 * Login is judged by the stored user name, not the id. A profile saved with an empty name
	 * reads as logged out, even though readPersonInfo returns it.
	 */
	public static boolean isLogin(Context context) {
		String userName = readUserName(context);
		if (userName.equals("")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Joins an id read from UserInfoSharedPref, not from this file, with the IMEI,
	 * comma-separated. For example "42" and "8600" give "42,8600"; a null part appears as "null".
	 */
	public static String getUserDeviceId(Context context) {
		String userId = UserInfoSharedPref.getUserId();
		String imei = Utils.getImei(context);
		return userId + "," + imei;
	}
}
