/*
 * Lazily builds and hands out one process-wide xUtils DbUtils for the app database.
 */
package com.dalretia.pandabus2.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DbUpgradeListener;

public class PBDBUtils {
	private final static String DB_NAME = "Pandabus_DB";
	private static DbUtils utils;
	
	public static DbUtils getInstance(Context context){
		if(utils == null){
			// Schema version is 1 and the upgrade callback does nothing, so a version change
			// alters no tables here.
			utils = DbUtils.create(context, DB_NAME,1, new DbUpgradeListener() {
				
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				}
			});
			utils.configDebug(true);
			utils.configAllowTransaction(true);
		}
		return utils;
	}
}
