/*
 * Stores navigation favorites through the shared xUtils DbUtils from PBDBUtils. Saving stamps each
 * favorite with a random UUID. Rows are later removed by that UUID or by the entity itself, or
 * listed per city code.
 */
package com.dalretia.pandabus2.db;

import android.content.Context;

import com.dalretia.pandabus2.vo.NavigationFavorite;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.UUID;

public class NavigationFavoriteDb {

	private static NavigationFavoriteDb naviDb;
	private Context mContext;
	
	public NavigationFavoriteDb(Context context){
		mContext = context;
	}
	
	/**
	 * Lazily creates one instance, and the context passed on the first call is kept for all later
	 * calls.
	 */
	public static NavigationFavoriteDb getInstance(Context context){
		if(naviDb == null){
			naviDb = new NavigationFavoriteDb(context);
		}
		
		return naviDb;
	}
	
	public String saveFavorite(NavigationFavorite navi) throws DbException{
		// A fresh random UUID replaces any uuid already on navi; the caller keeps the returned
		// value to pass to deleteFavorite.
		String uuid = UUID.randomUUID().toString();
		navi.setUuid(uuid);
		System.out.println("saveFavorite:"+uuid);
		DbUtils db = PBDBUtils.getInstance(mContext);
		db.save(navi);
		return uuid;
	}
	
	public void deleteFavorite(String uuid) throws DbException{
		DbUtils db = PBDBUtils.getInstance(mContext);
		db.delete(NavigationFavorite.class,WhereBuilder.b("uuid", "=", uuid));
	}
	
	public List<NavigationFavorite> getNavigationByCityCode(String cityCode) throws DbException{
		DbUtils db = PBDBUtils.getInstance(mContext);
		return db.findAll(Selector.from(NavigationFavorite.class).where("cityCode", "=", cityCode));
	}

	public void deleteById(NavigationFavorite navi) throws DbException{
		DbUtils db = PBDBUtils.getInstance(mContext);
		db.delete(navi);
	}
	
}
