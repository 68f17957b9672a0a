/*
 * Stores and reads BespeakVo records through the database object returned by
 * PBDBUtils.getInstance, which each method fetches anew. Reads return null, or an empty list for
 * getBespeakList, when a DbException occurs, while writes print the exception and carry on;
 * deleteById alone passes it to the caller. Each update method loads the row by id, changes one
 * field and writes back only that column, matched on id.
 */
package com.dalretia.pandabus2.db;

import android.content.Context;

import com.dalretia.pandabus2.vo.BespeakVo;
import com.dalretia.pandabus2.vo.NavigationFavorite;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Collections;
import java.util.List;

public class BespeakDb {
	
	private Context mContext;
	private static   BespeakDb instance;
	public BespeakDb(Context context) {
		mContext = context;
	}
	
	/**
	 * Only the first call builds the instance, so the Context passed then is kept and later
	 * contexts are ignored.
	 */
	public static BespeakDb getInstance(Context context) {
		if (instance == null) {
			instance = new BespeakDb(context);
		}
		return instance;
	}

	public void saveBespeak(BespeakVo speak) {
		try {
			PBDBUtils.getInstance(mContext).save(speak);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	
	public void deleteBespeak(int id) {
		try {
			PBDBUtils.getInstance(mContext).deleteById(BespeakVo.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null both when no row has this id and when the lookup fails.
	 */
	public BespeakVo getBespeakById(int id) {
		BespeakVo vo = null;
		try {
			vo = PBDBUtils.getInstance(mContext).findById(BespeakVo.class, id);
		} catch (DbException e) {
		}    
		return vo;
	}

	public List<BespeakVo> getBespeakList() {
		List<BespeakVo> list;
		try {
			list = PBDBUtils.getInstance(mContext).findAll(BespeakVo.class);
		} catch (DbException e) {
			list = Collections.emptyList();
		}
		return list;
	}
	
	public BespeakVo getBespeakByRoute(int routeId) {
		BespeakVo vo = null;
		try {
			vo = PBDBUtils.getInstance(mContext).findFirst(Selector.from(BespeakVo.class).where("routeId", "=", Integer.valueOf(routeId)));
		} catch (DbException e) {
		}
		return vo;
	}

	/**
	 * Returns the first row whose isEnable equals the argument (updateEnable passes 1), or null
	 * when there is none or the query fails.
	 */
	public BespeakVo getBespeakByEnable(int isEnable) {
		BespeakVo vo = null;
		try {
			vo = PBDBUtils.getInstance(mContext).findFirst(Selector.from(BespeakVo.class).where("isEnable", "=", Integer.valueOf(isEnable)));
		} catch (DbException e) {
		}
		return vo;
	}

	/**
	 * Unlike the other methods here, the DbException is not caught and goes to the caller.
	 */
	public void deleteById(NavigationFavorite navi) throws DbException {
		PBDBUtils.getInstance(mContext).delete(navi);
		
	}

	public void updateBespeak(int id, int isenable) {

		try {

			BespeakVo vo = PBDBUtils.getInstance(mContext).findById(BespeakVo.class, id);
			vo.setIsEnable(isenable);
			// Only the isEnable column is written, so the other fields of the stored row keep
			// their values.
			PBDBUtils.getInstance(mContext).update(vo, WhereBuilder.b("id", "=", Integer.valueOf(id)), "isEnable");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void updateSpeakDate(int id , String date) {
		try {

			BespeakVo vo = PBDBUtils.getInstance(mContext).findById(BespeakVo.class, id);
			vo.setLastAlertDate(date);
			PBDBUtils.getInstance(mContext).update(vo, WhereBuilder.b("id", "=", Integer.valueOf(id)), "lastAlertDate");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将当前生效的一条设为不生效
	 */
	public void updateEnable() {
		
		// Looks up the first row with isEnable 1 and sets it to 0; when no row has 1, nothing is
		// written.
		try {
			BespeakVo vo = getBespeakByEnable(1);
			if(vo != null){
				vo.setIsEnable(0);
				PBDBUtils.getInstance(mContext).update(vo, WhereBuilder.b("id", "=", Integer.valueOf(vo.getId())), "isEnable");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
