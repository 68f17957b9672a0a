/*
 * Stores and reads favourite routes per city. The constructor opens the database once; reads go
 * through DbHelper.query and writes through the opened SQLiteDatabase, so closeDataBase should
 * follow the last call.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus2.vo.FavoriteRoutes;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite routes per city, held in fav_route.
 */
public class FavrouteMgmtDbUtil {
	private static final String FAV_ROUTE_TABLE = "fav_route";
	private SQLiteDatabase m_dbDatabase = null;
	private DbHelper m_dbManager = null;

	public FavrouteMgmtDbUtil(Context context) {
		m_dbManager = new DbHelper(context);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}

	public FavoriteRoutes getFavoriteRoutes(String cityCode) {
		return new FavoriteRoutes(query("select * from " + FAV_ROUTE_TABLE
				+ " where cityCode = ?", new String[] { cityCode }));
	}

	/**
	 * Null when the route is not a favourite of the city.
	 */
	public FavoriteRoutes getFavoriteRoute(long routeId, String cityCode) {
		// routeId + "" turns the id into its bind string, e.g. 12 becomes "12".
		List<RouteInfo> routes = query("select * from " + FAV_ROUTE_TABLE
				+ " where routeId = ? and cityCode = ?", new String[] { routeId + "", cityCode });
		// An empty result gives null, whereas getFavoriteRoutes wraps even an empty list.
		return routes.isEmpty() ? null : new FavoriteRoutes(routes);
	}

	// columns: 0 id, 1 cityCode, 2 routeId, 3 routeName, 4 destination
	private List<RouteInfo> query(String sql, String[] args) {
		// Any error is logged and the rows read so far are returned, so callers see a short or
		// empty list instead of an exception.
		List<RouteInfo> routes = new ArrayList<RouteInfo>();
		Cursor c = null;
		try {
			c = m_dbManager.query(sql, args);
			while (c.moveToNext()) {
				RouteInfo route = new RouteInfo();
				// Indexes follow the select * column order, so a change to the table layout must
				// be mirrored here; column 0 and 1 are not read.
				route.setRouteId(c.getLong(2));
				route.setRouteName(c.getString(3));
				route.setDestination(c.getString(4));
				routes.add(route);
			}
		} catch (Exception e) {
			Log.e("hefei", "get fav route error:" + e.getMessage());
		} finally {
			if (c != null) c.close();
		}
		return routes;
	}

	public long addFavRoute(RouteInfo info, String cityCode) {
		ContentValues cv = new ContentValues();
		cv.put("cityCode", cityCode);
		cv.put("routeId", info.getRouteId());
		cv.put("routeName", info.getRouteName());
		cv.put("destination", info.getDestination());
		// Returns the new row id, or -1 when the insert fails; no check for an existing row of the
		// same route and city is made here.
		return m_dbDatabase.insert(FAV_ROUTE_TABLE, null, cv);
	}

	public int delFavRoute(long routeId, String cityCode) {
		// Removes every matching row and returns how many were removed.
		return m_dbDatabase.delete(FAV_ROUTE_TABLE, "routeId = ? and cityCode = ?",
				new String[] { routeId + "", cityCode });
	}

	public void closeDataBase() {
		if (m_dbDatabase != null && m_dbDatabase.isOpen()) {
			m_dbDatabase.close();
		}
		// Asks SQLite to free memory it can spare, process-wide, after the close.
		SQLiteDatabase.releaseMemory();
	}
}
