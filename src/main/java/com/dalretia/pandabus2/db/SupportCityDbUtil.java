/*
 * Loads and saves supported cities in a SQLite table opened via DbHelper when constructed. Each
 * city has a name, English name, code, coordinates, hot-city flag, short name, and AMap province,
 * city and district fields. addSupportCity uses isCityExist to replace an existing row by name
 * before inserting. getSupportCityFromDB closes the database handle in its finally block, so other
 * calls on the same instance belong before it.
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

public class SupportCityDbUtil {
	private SQLiteDatabase m_dbDatabase = null;
	private DbHelper m_dbManager = null;
	
	public SupportCityDbUtil(Context context) {
		m_dbManager = new DbHelper(context);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}
	
	public List<SupportCity> getSupportCityFromDB(){
		List<SupportCity> supportCity = new ArrayList<SupportCity>();
		Cursor cursor = null;
		
		try {
			String sql = "select * from supportCity";
			cursor = m_dbDatabase.rawQuery(sql, null);
			// Columns are looked up by name, so table column order is free; a null or empty cursor
			// gives an empty list.
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				// The loop runs once per row, advancing with moveToNext at the end of each pass.
				for(int i = 0;i<cursor.getCount();i++){
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
					String enCityName = cursor.getString(cursor.getColumnIndex("enCityName"));
					String cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
					double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
					double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
					// Only the stored value 1 counts as a hot city.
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
			// Failures are logged, not thrown, and rows read earlier remain in the list.
			Log.e("hefei","get support city error:" + e.getMessage());
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
			// Closing the handle here ends this instance's use of the database.
			if(m_dbDatabase != null && m_dbDatabase.isOpen()){
				m_dbDatabase.close();
				SQLiteDatabase.releaseMemory();
			}
		}
		return supportCity;
	}
	
	public long addSupportCity(SupportCity city){
		// Deleting every row with the same city name first means a city is replaced, not
		// duplicated. A failed check reports false, and the insert just goes ahead.
		if(isCityExist(city.getCityName())){
			deleteCityByName(city.getCityName());
		}
		
		ContentValues cv = new ContentValues();
		cv.put("cityName", city.getCityName());
		cv.put("enCityName", city.getEnCityName());
		cv.put("latitude", city.getLatitude());
		cv.put("longitude", city.getLongitude());
		cv.put("cityCode", city.getCityCode());
		cv.put("isHotCity", city.isHotCity() ? 1 : 0);
		cv.put("pinyin_short", city.getShortName());
		cv.put("amap_province_name", city.getAmapProvince());
		cv.put("amap_province_code", city.getAmapProvinceCode());
		cv.put("amap_city_name", city.getAmapCityName());
		cv.put("amap_city_code", city.getAmapCityCode());
		cv.put("amap_city_tel", city.getAmapTel());
		cv.put("amap_district_name", city.getAmapDistrictName());
		
		// The result is the new row id, or -1 when the insert fails.
		return m_dbDatabase.insert("supportCity", null, cv);	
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
            String sql = "select * from supportCity"
                    + " where cityName = ?";
            cursor = m_dbManager.query(sql, new String[]{cityName});
            // One or more matching rows means the city exists.
            if (cursor.getCount() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            // Any query error is reported as not existing, with nothing logged.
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
         // This form is narrower than the one-argument form, because a row must match both name
         // and code. It returns the count of rows removed.
         return m_dbDatabase.delete("supportCity", " cityName = ? and cityCode = ? ",
                new String[] {cityName, cityCode});
    }
    
    public long deleteCityByName(String cityName){
        return m_dbDatabase.delete("supportCity", " cityName = ?  ",
               new String[] {cityName});
   }
}
