/*
 * Reads and writes the list of supported cities in one SQLite table opened through DbHelper in the
 * constructor. Each city carries coordinates, a hot-city flag, a short name, and AMap region names
 * and codes. addSupportCity replaces any row with the same city name, using isCityExist for that
 * check, and getCityCodeByACityName scans the full list for an AMap city name.
 * getSupportCityFromDB closes the handle when it finishes, so on one instance, writes must come
 * before it.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalretia.pandabus2.vo.SupportCity;

import java.util.ArrayList;
import java.util.List;

public class SupportCityDb {
	private static final String SUPPORT_CITY_TABLE = "supportCity";
	private SQLiteDatabase m_dbDatabase = null;
	private DbHelper m_dbManager = null;
	
	public SupportCityDb(Context context) {
		m_dbManager = new DbHelper(context);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}
	
	public List<SupportCity> getSupportCityFromDB(){
		List<SupportCity> supportCity = new ArrayList<SupportCity>();
		Cursor cursor = null;
		
		try {
			String sql = "select * from " + SUPPORT_CITY_TABLE;
			cursor = m_dbDatabase.rawQuery(sql, null);
			// Columns are found by name, so their order in the table does not matter; an empty
			// table yields an empty list.
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				for(int i = 0;i<cursor.getCount();i++){
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
					String enCityName = cursor.getString(cursor.getColumnIndex("enCityName"));
					String cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
					double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
					double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
					// The flag is stored as 1 or 0, and any value other than 1 reads as false.
					boolean isHotCity = cursor.getShort(cursor.getColumnIndex("isHotCity")) == 1 ? true:false;
					String shortName = cursor.getString(cursor.getColumnIndex("pinyin_short"));
					String amap_province = cursor.getString(cursor.getColumnIndex("amap_province_name"));
					int amap_province_code = cursor.getInt(cursor.getColumnIndex("amap_province_code"));
					String amap_city = cursor.getString(cursor.getColumnIndex("amap_city_name"));
					int amap_city_code = cursor.getInt(cursor.getColumnIndex("amap_city_code"));
					int amap_tel = cursor.getInt(cursor.getColumnIndex("amap_city_tel"));
					String amap_district = cursor.getString(cursor.getColumnIndex("amap_district_name"));
					SupportCity city = new SupportCity(id, cityName, enCityName, cityCode, latitude, longitude, isHotCity, shortName, amap_province, amap_province_code, amap_city, amap_city_code, amap_tel, amap_district);
					supportCity.add(city);
					cursor.moveToNext();
				}
			}
		}
		catch (Exception e){
			// Errors are only printed, and the list holds whatever rows were read before the
			// failure.
			System.out.println("get support city error:" + e.getMessage());
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
			// The database handle itself is closed here, not just the cursor, and SQLite is asked
			// to release memory.
			if(m_dbDatabase != null && m_dbDatabase.isOpen()){
				m_dbDatabase.close();
				SQLiteDatabase.releaseMemory();
			}
		}
		return supportCity;
	}
	
	public long addSupportCity(SupportCity city){
		// Every row with this city name is deleted before the insert, so adding a city replaces it
		// rather than duplicating it. If the existence check fails, it reports false and the row
		// is simply inserted.
		if(isCityExist(city.getCityName())){
			deleteCityByName(city.getCityName());
		}
		
		ContentValues cv = new ContentValues();
		cv.put("cityName", city.getCityName());
		cv.put("enCityName", city.getEnCityName());
		cv.put("latitude", city.getLatitude());
		cv.put("longitude", city.getLongitude());
		cv.put("cityCode", city.getCityCode());
		// Stored as 1 or 0 to match the read in getSupportCityFromDB.
		cv.put("isHotCity", city.isHotCity() ? 1 : 0);
		cv.put("pinyin_short", city.getShortName());
		cv.put("amap_province_name", city.getAmapProvince());
		cv.put("amap_province_code", city.getAmapProvinceCode());
		cv.put("amap_city_name", city.getAmapCityName());
		cv.put("amap_city_code", city.getAmapCityCode());
		cv.put("amap_city_tel", city.getAmapTel());
		cv.put("amap_district_name", city.getAmapDistrictName());
		
		// Returns the new row id, or -1 if the insert fails.
		return m_dbDatabase.insert(SUPPORT_CITY_TABLE, null, cv);	
	}
	
	 /**
     * is city exist
     * @param cityName
     * @return true:exist
     */
    public boolean isCityExist(String cityName)
    {
        Cursor cursor = null;
        try {
            String sql = "select * from " + SUPPORT_CITY_TABLE
                    + " where cityName = ?";
            cursor = m_dbManager.query(sql, new String[]{cityName});
            // Any number of matching rows counts as existing.
            if (cursor.getCount() == 0) {
            	System.out.println("there is no stop!");
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            Log.e("pandabus2","get fav stop by id error:" + ex.getMessage());
            // A query error is logged and treated as not existing.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * delete city by cityName and cityCode
     * @param cityName
     * @param cityCode
     * @return
     */
    public long deleteCityByName(String cityName, String cityCode){
         // Removes only rows matching both name and code, and returns the number of rows deleted.
         return m_dbDatabase.delete(SUPPORT_CITY_TABLE, " cityName = ? and cityCode = ? ",
                new String[] {cityName, cityCode});
    }
    
    public long deleteCityByName(String cityName){
        return m_dbDatabase.delete(SUPPORT_CITY_TABLE, " cityName = ?  ",
               new String[] {cityName});
   }
    
    public SupportCity getCityCodeByACityName(String aCityName){
    	// Loads every city again on each call, which also closes this object's database handle.
    	List<SupportCity> citys = getSupportCityFromDB();
    	for(SupportCity city:citys){
    		// Uses an exact, case-sensitive match on the AMap city name; the first match wins, and
    		// null means none was found.
    		if(city.getAmapCityName().equals(aCityName)){
    			return city;
    		}
    	}
    	
    	return null;
    }
}
