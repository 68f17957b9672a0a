/*
 * Keeps the offline cities in the offlineCity table, with columns cityName, completed and version,
 * on the database that DbHelper opens in the constructor. getAll turns rows into DownloadCity
 * objects, and saveAndUpdate uses getByName to choose between update and add, keying rows on
 * cityName. The id-based methods and clearTable do nothing and return null or 0. closeConnection
 * closes that database, so it belongs after the last query.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalretia.pandabus2.vo.DownloadCity;

import java.util.ArrayList;
import java.util.List;

public class DownCityDbUtil  extends DbUtils{
	private static final String OFFLINE_CITY_TABLE = "offlineCity"; //线下离线城市
	
	public DownCityDbUtil(Context context ){
		m_dbManager = new DbHelper(context);
		m_dbDatabase  = m_dbManager.OpenDatabase();
	}

	@Override
	public List<DownloadCity> getAll() {
		List<DownloadCity> downloadCities = new ArrayList<DownloadCity>();
		String sql = "select * from " + OFFLINE_CITY_TABLE;
		Cursor cursor = null;
		try {
			cursor = m_dbDatabase.rawQuery(sql, null);
			// An empty table skips the loop and yields an empty list; an exception mid-loop is
			// logged and the rows read so far are returned.
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for(int i = 0;i < cursor.getCount(); i++){
					String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
					int completed = cursor.getInt(cursor.getColumnIndex("completed"));
					String version = cursor.getString(cursor.getColumnIndex("version"));
					DownloadCity downCity = new DownloadCity(cityName, completed,version);
					downloadCities.add(downCity);
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("hefei","get offline city error:" + e.getMessage());
		}finally{
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		return downloadCities;
	}

	@Override
	public Object getById(int id, String tableName) {
		return null;
	}

	@Override
	public Object getByName(String cityName) {
		DownloadCity downCity = null;
		Cursor c = null;
		try {

			String sql = "select * from " + OFFLINE_CITY_TABLE + " where cityName = ?";
			c = m_dbManager.query(sql, new String[]{cityName} );
			
			// Goes through DbHelper.query, which checks the placeholder count; a non-null result
			// only means a matching row exists, since none of its columns are read into the
			// returned object.
			if (c.getCount() ==0) return null;
			c.moveToFirst();
			
			if (!c.isAfterLast()) {
				downCity = new DownloadCity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
		   if (c != null)
		      c.close();
		}
		return downCity;
	}

	@Override
	public long add(Object obj) {
		DownloadCity downCity =(DownloadCity) obj;
		ContentValues cv = new ContentValues();
		
		cv.put("cityName", downCity.getCityName());
		cv.put("completed", downCity.getCompleted());
		cv.put("version", downCity.getVersion());
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return  m_dbDatabase.insert(OFFLINE_CITY_TABLE, null, cv);
	}
	
	/**
	 * 已存在则更新，否则新增
	 * @param obj
	 * @return
	 */
	public long saveAndUpdate(Object obj) {
		DownloadCity downCity =(DownloadCity) obj;
		if (getByName(downCity.getCityName()) != null) {
			return update(downCity);
		}else
		return add(downCity);
	}
	
	@Override
	public long update(Object obj) {
		DownloadCity city = (DownloadCity)obj;
		ContentValues cv = new ContentValues();
		cv.put("completed", city.getCompleted());
		String where = "cityName=?";
		String[] whereValue = { city.getCityName() };
		// Only the completed column changes and version keeps its stored value; the result is the
		// number of rows matching cityName.
		return  m_dbDatabase.update(OFFLINE_CITY_TABLE, cv, where, whereValue);
	}


	@Override
	public int delById(int id) {
		return 0;
	}

	@Override
	public void clearTable() {
		
	}

	public int delCity(String[] cityName){
		// The array is bound to the single placeholder, so it is expected to hold one city name;
		// the result is the number of rows deleted.
		return m_dbDatabase.delete(OFFLINE_CITY_TABLE, "cityName = ?", cityName);
	}

	
	@Override
	public void closeConnection() {
		// Closes only an open handle, then releases SQLite's spare memory through the parent
		// class.
		if(m_dbDatabase!=null && m_dbDatabase.isOpen()){
			m_dbDatabase.close();
		}
		super.closeConnection();	
	}

	@Override
	public Object getById(long id, String tableName) {
		return null;
	}
}
