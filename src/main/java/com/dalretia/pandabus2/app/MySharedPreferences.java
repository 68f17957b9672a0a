/*
 * Wraps the "PandabusHF" preferences file in one shared SharedPreferences and Editor.
 * initSharedPreferencesUtils must run before savePreferences, getPreferencesLong/Boolean/Float/Int
 * or deleteByKey. The Context-taking readers open the file themselves.
 */
package com.dalretia.pandabus2.app;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
	private static SharedPreferences sharePre;
	private static SharedPreferences.Editor editor;
	private static final String SharedPreferencesName = "PandabusHF";
	public static  void initSharedPreferencesUtils(Context context) {
		sharePre = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
		editor = sharePre.edit();
	}
	
	public static SharedPreferences getSharedPreferences()
	{
		return sharePre;
	}

	// 保存数据
	public static void savePreferences(final String key, Object value) {
		 if (value instanceof String) {
			 editor.putString(key, (String)value);
		 }else if (value instanceof Integer) {
			 editor.putInt(key, (Integer) value);
		 }else if (value instanceof Boolean) {
			 editor.putBoolean(key, (Boolean) value);
		}else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		}else if(value instanceof Long){
			editor.putLong(key,(Long) value);
		}
		if (editor.commit()) {
			System.out.println("save success");
		} else {
			System.out.println("save error");
		}
	}

	// 获取数据
	public static String getPreferencesString(Context context,final String Key, String defValue) {
		// This lazy open sets sharePre but not editor, so savePreferences still needs
		// initSharedPreferencesUtils.
		if (sharePre == null) {
			sharePre = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
		}
		return sharePre.getString(Key, defValue);
	}
	
	public static String getPreferencesString(Context context,String name,final String Key, String defValue) {
		// Opens the named file on each call and leaves the shared fields untouched.
		SharedPreferences sharePre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sharePre.getString(Key, defValue);
	}

	public static long getPreferencesLong(final String Key, long defValue) {
		return sharePre.getLong(Key, defValue);
	}
	
	// 获取保存的Boolean数据
	public static boolean getPreferencesBoolean(final String Key,
			boolean defValue) {
		return sharePre.getBoolean(Key, defValue);
	}

	// 获取保存的Float数据
	public static float getPreferencesFloat(final String Key, float defValue) {
		return sharePre.getFloat(Key, defValue);
	}

	// 获取保存的Int数据
	public static int getPreferencesInt(final String Key, int defValue) {
		return sharePre.getInt(Key, defValue);
	}
	
	public static void deleteByKey(String key)
	{
		// Uses a fresh editor rather than the shared one, and commits synchronously.
		sharePre.edit().remove(key).commit();
	}
}
