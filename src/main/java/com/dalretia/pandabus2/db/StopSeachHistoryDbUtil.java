/*
 * Keeps stop search history per city in a SQLite table via DbHelper, opened once in the
 * constructor. Lookups use DbHelper.query, and inserts and deletes use the opened SQLiteDatabase.
 * addStopSearch checks for an existing city and stop name pair first, so each pair is stored at
 * most once. closeDataBase ends use of the handle.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalretia.pandabus2.vo.StopSearch;

import java.util.ArrayList;
import java.util.List;

public class StopSeachHistoryDbUtil {
	private static final String STOP_SEARCH_HISTORY_TABLE = "stop_search_history";
	private SQLiteDatabase m_dbDatabase = null;
	private DbHelper m_dbManager = null;
	
	public StopSeachHistoryDbUtil(Context context) {
		m_dbManager = new DbHelper(context);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}
	
	public List<StopSearch> getAllHistory(String cityCode){
		List<StopSearch> stopHis = new ArrayList<StopSearch>();
		Cursor cursor = null;
		
		try {
			// Column 0 is skipped, and city code and stop name are read at positions 1 and 2, so
			// that column order must hold.
			String sql = "select * from " + STOP_SEARCH_HISTORY_TABLE +" where cityCode = ?";
			cursor = m_dbManager.query(sql, new String[] {cityCode});
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                StopSearch stop = new StopSearch();
                stop.setCityCode(cursor.getString(1));
                stop.setStopName(cursor.getString(2));
                
                stopHis.add(stop);
                cursor.moveToNext();
            }
		}
		 catch (Exception ex) {
	            // Errors are only printed, leaving an empty or partial list as the result.
	            System.out.println(ex.getMessage());
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
		 }
		
		return stopHis;
	}
	
	/**
     * get StopHistory by cityCode and stopName
     * @param stopSearch
     * @return 
     */
    public StopSearch getStopSearch(StopSearch stopSearch)
    {
        Cursor cursor = null;
        StopSearch stop = null;
        try {
            String sql = "select * from " + STOP_SEARCH_HISTORY_TABLE
                    + " where cityCode = ? and stopName = ?";
            // Appending "" turns the stop name into text, so a null name becomes the string
            // "null".
            cursor = m_dbManager.query(sql,
                    new String[]{stopSearch.getCityCode(), stopSearch.getStopName()+""});
            // An empty result returns null, and the finally block still closes the cursor.
            if (cursor.getCount() == 0) {
            	return null;
            }

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                stop = new StopSearch();
                stop.setCityCode(cursor.getString(1));
                stop.setStopName(cursor.getString(2));
            }
        } catch (Exception ex) {
            System.out.println("get stop search history error:" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stop;
    }
    
    /**
     * add stop search
     * @param stop
     * @return
     */
    public long addStopSearch(StopSearch stop){
    	
		long success = 0;
		// Returns 0 with nothing written when the pair exists; otherwise returns insert's row id,
		// or -1 on failure.
		StopSearch ifExist = getStopSearch(stop);
		if (ifExist == null)
		{
			ContentValues cv = new ContentValues();
			cv.put("cityCode", stop.getCityCode());
			cv.put("stopName", stop.getStopName());
			
			success = m_dbDatabase.insert(STOP_SEARCH_HISTORY_TABLE, null, cv);
		}
		
		return success;
    }
    /**
     * delete stop_search_history
     * @return
     */
    public int clearStopSearchHistory(){
    	// With a null where clause, all rows for all cities are removed.
    	return m_dbDatabase.delete(STOP_SEARCH_HISTORY_TABLE,null,null);
    }

    /**
     * closeDatabase
     */
    public void closeDataBase()
    {
        // releaseMemory is static and runs even if the handle was already closed.
        if (m_dbDatabase != null && m_dbDatabase.isOpen()) {
            m_dbDatabase.close();
        }
        SQLiteDatabase.releaseMemory();
    }
}
