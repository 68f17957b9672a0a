/*
 * Keeps route search history per city in a SQLite table reached through DbHelper, which opens the
 * database once in the constructor. Reads go through DbHelper.query, while writes and deletes use
 * the opened SQLiteDatabase. addRouteSearch first looks the route up by id and city, so a route is
 * stored at most once per city. closeDataBase ends use of the handle.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalretia.pandabus2.vo.RouteSearch;

import java.util.ArrayList;
import java.util.List;

public class RouteSeachHistoryDbUtil {
	private static final String ROUTE_SEARCH_HISTORY_TABLE = "route_search_history";
	private SQLiteDatabase m_dbDatabase = null;
	private DbHelper m_dbManager = null;
	
	public RouteSeachHistoryDbUtil(Context context) {
		m_dbManager = new DbHelper(context);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}
	
	public List<RouteSearch> getAllHistory(String cityCode){
		List<RouteSearch> routeHis = new ArrayList<RouteSearch>();
		Cursor cursor = null;
		
		try {
			// Rows are read by column position, so the table must keep id, cityCode, routeId,
			// routeName, routeEndStop, routeStartTime and routeEndTime in that order.
			String sql = "select * from " + ROUTE_SEARCH_HISTORY_TABLE +" where cityCode = ?";
			cursor = m_dbManager.query(sql, new String[]{cityCode});
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                RouteSearch route = new RouteSearch();
                route.setId(cursor.getInt(0));
                route.setCityCode(cursor.getString(1));
                route.setRouteId(cursor.getInt(2));
                route.setRouteName(cursor.getString(3));
                route.setRouteEndStop(cursor.getString(4));
                route.setRouteStartTime(cursor.getString(5));
                route.setRouteEndTime(cursor.getString(6));

                routeHis.add(route);

                cursor.moveToNext();

            }
		}
		 catch (Exception ex) {
	            // Any failure, including a null cursor, is only printed. Rows read before it stay
	            // in the returned list, so the caller gets an empty or partial list, never an
	            // exception.
	            System.out.println(ex.getMessage());
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
		 }
		
		return routeHis;
	}
	
	/**
     * get RouteHistory by routeId and cityCode
     * @param routeId
     * @param cityCode
     * @return 
     */
    public RouteSearch getRouteSearchByRouteID(int routeId, String cityCode)
    {
        Cursor cursor = null;
        RouteSearch route = null;
        try {
            String sql = "select * from " + ROUTE_SEARCH_HISTORY_TABLE
                    + " where routeId = ? and cityCode = ?";
            // The int id is sent as text because selection arguments are strings; for example, 12
            // becomes "12".
            cursor = m_dbManager.query(sql, new String[] {routeId+"",cityCode});
            // Returning here still runs the finally block, so the cursor is closed.
            if (cursor.getCount() == 0) {
            	return null;
            }

            // Only the first matching row is turned into a RouteSearch; on an exception null is
            // returned.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                route = new RouteSearch();
                route.setId(cursor.getInt(0));
                route.setCityCode(cursor.getString(1));
                route.setRouteId(cursor.getInt(2));
                route.setRouteName(cursor.getString(3));
                route.setRouteEndStop(cursor.getString(4));
                route.setRouteStartTime(cursor.getString(5));
                route.setRouteEndTime(cursor.getString(6));
            }
        } catch (Exception ex) {
            System.out.println("get route search history  by id error:" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return route;
    }
    
    /**
     * add route search
     * @param route
     * @return
     */
    public long addRouteSearch(RouteSearch route){
    	
		long success = 0;
		// Returns 0 without writing when the route is already saved for that city. Otherwise it
		// returns the result of insert, which is the new row id or -1 on failure.
		RouteSearch ifExist = getRouteSearchByRouteID(route.getRouteId(),route.getCityCode());
		if (ifExist == null)
		{
			// The id column is not set here.
			ContentValues cv = new ContentValues();
			cv.put("cityCode", route.getCityCode());
			cv.put("routeId", route.getRouteId());
			cv.put("routeName", route.getRouteName());
			cv.put("routeEndStop",route.getRouteEndStop());
			cv.put("routeStartTime", route.getRouteStartTime());
			cv.put("routeEndTime", route.getRouteEndTime());
			
			success = m_dbDatabase.insert(ROUTE_SEARCH_HISTORY_TABLE, null, cv);
		}
		
		return success;
    }
    /**
     * delete route_search_history
     * @return
     */
    public int clearRouteSearchHistory(){
    	// A null where clause removes every row for every city.
    	return m_dbDatabase.delete(ROUTE_SEARCH_HISTORY_TABLE,null,null);
    }

    /**
     * closeDatabase
     */
    public void closeDataBase()
    {
        if (m_dbDatabase != null && m_dbDatabase.isOpen()) {
            m_dbDatabase.close();
        }
        SQLiteDatabase.releaseMemory();
    }
}
